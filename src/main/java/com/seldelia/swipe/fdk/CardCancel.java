/*
 * Shows the receipt for a cancelled card payment and lets the user reprint it, send it through
 * Invoice, or leave. Card details come from intent extras. Supply, tax and total amounts are read
 * from the stored Salepayment named by the seqnNmbr extra, and printing and Invoice use the same
 * seqnNmbr. Printing goes through printReceit(), which prints at once or asks for the printer
 * connection. The shared signature image parameter is cleared when the screen is destroyed.
 */
package com.seldelia.swipe.fdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.common.string.DataFormat;

public class CardCancel extends AppPayActivity {

	/**
	 * Copied from intent extras; seqnNmbr is the key shared by the Salepayment lookup, printing
	 * and Invoice.
	 */
	private String cardnum, cardcomp, paymonth, authnum, validperiod, seqnNmbr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardcancel);

		TextView amountView = (TextView) findViewById(R.id.textView1);
		TextView cardnumView = (TextView) findViewById(R.id.textView2);
		TextView cardcompView = (TextView) findViewById(R.id.textView3);
		TextView validView = (TextView) findViewById(R.id.textView4);
		TextView monthView = (TextView) findViewById(R.id.textView5);
		TextView authnumView = (TextView) findViewById(R.id.textView6);
		TextView supplyAmountView = (TextView) findViewById(R.id.sup);
		TextView taxAmountView = (TextView) findViewById(R.id.tax);


		cardnum = getIntent().getStringExtra("cardNumber");
		cardnumView.setText(cardnum);
		cardcomp = getIntent().getStringExtra("cardComp");
		cardcompView.setText(cardcomp);
		validperiod = getIntent().getStringExtra("valid");
		validView.setText(validperiod);
		paymonth = getIntent().getStringExtra("payMonth");
		monthView.setText(paymonth);
		authnum = getIntent().getStringExtra("authNum");
		authnumView.setText(authnum);

		seqnNmbr = getIntent().getStringExtra("seqnNmbr");

		// The amounts come from the Salepayment built from seqnNmbr, not from intent extras.
		Salepayment salepayment = new Salepayment(this, seqnNmbr);
		supplyAmountView.setText(DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "###,###,###.###"));
		taxAmountView.setText(DataFormat.format(salepayment.getTaxAmount().doubleValue(), "###,###,###.###"));
		amountView.setText(DataFormat.format(salepayment.getTotalAmount().doubleValue(), "###,###,###.###"));

		LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
		LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);

		// Both rows are hidden on this screen whatever the data.
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.GONE);
	}
	

	/* 뒤로버튼 누를시에 메인화면으로 이동 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens Main with CLEAR_TOP and SINGLE_TOP, reusing an existing Main and dropping the
		// activities above it, and then reports the event as unhandled by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return false;
		}
		// Any other key is reported as handled, so it gets no default processing.
		return true;
	}

	/**
	 * Button handler; v is not used, and printing goes through the connection check in
	 * printReceit().
	 */
	public void rePrint(View v) {
		printReceit();
	}

	public void goMain(View v) {
		finish();
	}

	/**
	 * Prints at once only when the printer is connected; otherwise connectDevice(DEVICE_PRINTER) is called.
	 */
	public void printReceit() {
		// 영수증 출력
		if (new PrinterConnection(this).isConnected()) {
			printable();
		} else {
			connectDevice(DEVICE_PRINTER);
		}
	}

	@Override
	public void printable() {
		// 영수증 출력
		try {
			// The signature image is read from the shared AppPay parameters and cast to byte[].
			// Any exception from building or printing is caught and shown as a short toast instead
			// of being passed on.
			new Printer(this).setNice(true).setSignImage((byte[]) AppPay.getInstance(this).getParameter(
					"사인이미지")).print(seqnNmbr);
		} catch (Exception e) {
			Toast.makeText(this, "영수증 출력에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The signature image lives in the shared AppPay instance, so it is removed here to keep
		// it off receipts printed from later screens.
		AppPay.getInstance(this).removeParameter("사인이미지");
	}

	/**
	 * Invoice receives only seqnNmbr to identify the payment.
	 */
	public void sendMms(View v) {
		Intent startIntent = new Intent(this, Invoice.class);
		startIntent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(startIntent);
	}
}
