package com.seldelia.swipe.fdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/* 인증 다음 단계: 비밀번호 설정 */
public class PWSet extends Activity {
	private EditText password, passwordCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwset);

		password = (EditText) findViewById(R.id.비밀번호);
		passwordCheck = (EditText) findViewById(R.id.비밀번호확인);
	}

	/** The password must be typed twice, non-empty and the same; it is kept with Auth's settings. */
	public void setPassword(View v) {
		String 비밀번호 = password.getText().toString();
		if (비밀번호.equals("") || !비밀번호.equals(passwordCheck.getText().toString())) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("비밀번호 설정");
			ab.setMessage("비밀번호를 두 번 똑같이 입력해 주십시오.");
			ab.setPositiveButton("확인", null);
			ab.show();
			return;
		}
		getSharedPreferences(Auth.USER_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("Password", 비밀번호).commit();
		startActivity(new Intent(this, Main.class));
		finish();
	}
}
