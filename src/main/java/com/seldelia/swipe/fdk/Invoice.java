package com.seldelia.swipe.fdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import kr.co.gallevel.apppay.common.Printer;

/* MMS 영수증: 영수증 내용을 문자로 보낸다 */
public class Invoice extends Activity {
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice);

		phoneEdit = (EditText) findViewById(R.id.전화번호);
	}

	/** Hands the receipt of seqnNmbr to the messaging app, addressed to the number typed. */
	public void send(View v) {
		String phoneNumber = phoneEdit.getText().toString().trim();
		if (phoneNumber.equals("")) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("MMS 영수증");
			ab.setMessage("전화번호를 입력해 주십시오.");
			ab.setPositiveButton("확인", null);
			ab.show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", new Printer(this).receiptText(getIntent().getStringExtra("seqnNmbr")));
		startActivity(intent);
		finish();
	}
}
