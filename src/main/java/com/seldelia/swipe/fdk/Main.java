package com.seldelia.swipe.fdk;

import android.app.Activity;
import android.os.Bundle;

/* 메인화면 */
public class Main extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
