/*
 * Shows the result of an approved card payment and offers a reprint, sending through Invoice, or
 * leaving. SimpleTaxCalculator splits the payAmount extra into supply and tax, the card details
 * come from other extras, and seqnNmbr is kept for printing and Invoice. Printing runs at once or
 * requests the printer connection first. The shared signature image is removed from AppPay when
 * the screen is destroyed.
 */
package com.seldelia.swipe.fdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.common.string.DataFormat;

public class CardOK extends AppPayActivity {

	/**
	 * All of these are read from intent extras in onCreate; seqnNmbr identifies the payment for
	 * printing and Invoice.
	 */
	private String cardnum, cardcomp, paymonth, authnum, validperiod,
			amount, seqnNmbr;
	private double unitPrice;
	private String supplyAmount, taxAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardok);

		TextView amountView = (TextView) findViewById(R.id.textView1);
		TextView cardnumView = (TextView) findViewById(R.id.textView2);
		TextView cardcompView = (TextView) findViewById(R.id.textView3);
		TextView validView = (TextView) findViewById(R.id.textView4);
		TextView monthView = (TextView) findViewById(R.id.textView5);
		TextView authnumView = (TextView) findViewById(R.id.textView6);
		TextView supplyAmountView = (TextView) findViewById(R.id.sup);
		TextView taxAmountView = (TextView) findViewById(R.id.tax);

		amount = getIntent().getStringExtra("payAmount");

		// payAmount must be present and numeric, because Double.parseDouble throws on null or
		// non-numeric text and the screen would then fail to open.
		unitPrice = Double.parseDouble(amount);

		// Supply, tax and the displayed total all come from this calculator's split of the single
		// price, not from payAmount directly.
		SimpleTaxCalculator tx = new SimpleTaxCalculator(this, unitPrice);

		supplyAmount = tx.getSupplyAmount().toString();
		// The supply value is turned into a string and parsed back to double, then formatted with
		// grouping and no decimals.
		supplyAmountView.setText(DataFormat.format(Double.parseDouble(supplyAmount), "###,###,###"));

		taxAmount = tx.getTaxAmount().toString();
		taxAmountView.setText(DataFormat.format(Double.parseDouble(taxAmount), "###,###,###"));

		amountView.setText(DataFormat.format(tx.getTotalAmount().doubleValue(),"###,###,###"));
		cardnum = getIntent().getStringExtra("cardNumber");
		cardnumView.setText(cardnum);
		cardcomp = getIntent().getStringExtra("cardComp");
		cardcompView.setText(cardcomp);
		validperiod = getIntent().getStringExtra("valid");
		validView.setText(validperiod);
		paymonth = getIntent().getStringExtra("payMonth");

		// "0" installment months shows 일시불; any other value gets 개월 appended, so "3" becomes 3개월.
		// payMonth must be present or equals() throws.
		if (paymonth.equals("0")) {
			monthView.setText("일시불");
		} else {
			monthView.setText(paymonth+"개월");
		}

		authnum = getIntent().getStringExtra("authNum");
		authnumView.setText(authnum);

		seqnNmbr = getIntent().getStringExtra("seqnNmbr");

	}

	/* 뒤로버튼 누를시에 메인화면으로 이동 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens Main, reusing the existing one through CLEAR_TOP and SINGLE_TOP, and
		// returns false; every other key returns true and is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return false;
		}
		return true;
	}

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
			// setNice(true) and the signature byte[] from the AppPay parameters configure the
			// receipt for seqnNmbr; a failure of any kind ends only in a toast.
			new Printer(this).setNice(true).setSignImage((byte[]) AppPay.getInstance(this).getParameter(
					"사인이미지")).print(seqnNmbr);
		} catch (Exception e) {
			Toast.makeText(this, "영수증 출력에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that this payment's signature image stays out of later screens that read the
		// same parameter.
		AppPay.getInstance(this).removeParameter("사인이미지");
	}

	public void sendMms(View v) {
		// Invoice identifies the payment only through the seqnNmbr extra.
		Intent startIntent = new Intent(this, Invoice.class);
		startIntent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(startIntent);
	}
}
