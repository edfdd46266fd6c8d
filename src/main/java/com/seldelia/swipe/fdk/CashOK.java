package com.seldelia.swipe.fdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.gallevel.common.string.DataFormat;

/**
 * Result screen for an issued cash receipt. payAmount is a number string, e.g. "12345", or
 * "-15000.0" for a cancel.
 */
public class CashOK extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashok);

		TextView amountView = (TextView) findViewById(R.id.textView1);
		TextView phoneView = (TextView) findViewById(R.id.textView2);
		TextView authnumView = (TextView) findViewById(R.id.textView3);
		TextView noticeView = (TextView) findViewById(R.id.textView4);
		TextView messageView = (TextView) findViewById(R.id.textView5);

		amountView.setText(DataFormat.format(Double.parseDouble(getIntent().getStringExtra("payAmount")), "###,###,###"));
		phoneView.setText(getIntent().getStringExtra("phoneNumber"));
		authnumView.setText(getIntent().getStringExtra("authNum"));
		noticeView.setText(getIntent().getStringExtra("notice2"));
		messageView.setText(getIntent().getStringExtra("message1"));
	}

	public void goMain(View v) {
		finish();
	}
}
