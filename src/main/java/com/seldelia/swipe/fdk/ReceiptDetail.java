/*
 * Shows the details of one recorded payment, received as Intent extras, and offers reprinting,
 * message sending, cash receipt issuing and cancellation from it. onCreate fills in the amounts
 * and timestamp. It then uses signGubn (JA, JC, JG, JJ), whether authCode is empty and whether
 * cancelSeqnNmbr is empty to choose which detail rows, label and buttons appear. backPay sends
 * card payments to CardBack and receipt-backed cash to CashBack, and cancels plain cash itself by
 * writing a JJ refund order and opening CashCancel. cashIssue hands the sale to ReCashPay, and
 * rePrint prints directly or first asks for a printer connection.
 */
package com.seldelia.swipe.fdk;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.Printer;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.string.DataFormat;

public class ReceiptDetail extends AppPayActivity {
	private double signGaek;
	/**
	 * All of these are read from extras in onCreate. signGubn, authCode, cancelSeqnNmbr and
	 * cardMnth are compared with equals without null checks, so the caller must supply them for
	 * the branches that read them.
	 */
	private String seqnNmbr, vannSeqn, signGubn, signDateTime, authCode;
	private String cancelSeqnNmbr, message1, cardTidn, cardMnth;
	private String signDate;
	private String mechPric, mechVatn, supplyAmount, taxAmount;
	private String compName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_detail);
		
		final TextView tvSeqnNmbr = (TextView) findViewById(R.id.textView1);
		final TextView tvSignDateTime = (TextView) findViewById(R.id.textView2);
		final TextView tvSignGaek = (TextView) findViewById(R.id.textView3);
		final TextView tvSignGubn = (TextView) findViewById(R.id.textView4);
		final TextView tvText5 = (TextView) findViewById(R.id.textView5);

		final TextView tvSupplyAmount = (TextView) findViewById(R.id.sup);
		final TextView tvTaxAmount = (TextView) findViewById(R.id.tax);

		Intent intent = getIntent();

		seqnNmbr = intent.getStringExtra("seqnNmbr");
		signDateTime = intent.getStringExtra("signDateTime");
		signDate = intent.getStringExtra("signDate");
		signGaek = intent.getDoubleExtra("signGaek", 0);
		signGubn = intent.getStringExtra("signGubn");
		authCode = intent.getStringExtra("authCode");
		cancelSeqnNmbr = intent.getStringExtra("cancelSeqnNmbr");
		cardTidn = intent.getStringExtra("cardTidn");
		vannSeqn = intent.getStringExtra("vannSeqn");
		cardMnth = intent.getStringExtra("cardMnth");

		mechPric = intent.getStringExtra("mechPric");
		mechVatn = intent.getStringExtra("mechVatn");

		compName = intent.getStringExtra("compName");

		// mechPric and mechVatn must be numeric strings, because Double.parseDouble throws on null
		// or on non-numeric text.
		supplyAmount = mechPric;
		taxAmount = mechVatn;

		tvSupplyAmount.setText( DataFormat.format(Double.parseDouble(supplyAmount), "###,###,###") );
		tvTaxAmount.setText( DataFormat.format(Double.parseDouble(taxAmount), "###,###,###") );

		// signDateTime needs at least 15 characters. The date joins characters 0-1, 3-4 and 6-7
		// with dots and skips the characters at positions 2 and 5.
		String day = signDateTime.substring(0, 2) + "."
				+ signDateTime.substring(3, 5) + "."
				+ signDateTime.substring(6, 8);

		// The time joins characters 9-11 and 13-14 with a colon.
		String time = signDateTime.substring(9, 12) + ":"
				+ signDateTime.substring(13, 15);

		ImageButton printbutton = (ImageButton) findViewById(R.id.imageButton1);
		ImageButton sendbutton = (ImageButton) findViewById(R.id.imageButton2);
		ImageButton cashbutton = (ImageButton) findViewById(R.id.imageButton3);
		ImageButton backbutton = (ImageButton) findViewById(R.id.imageButton4);

		tvSeqnNmbr.setText(seqnNmbr);
		tvSignDateTime.setText(day + " " + time);
		tvSignGaek.setText(DataFormat.format(signGaek, "###,###,###"));

		// Card sales and card cancellations show all four card rows. A cardMnth of "0" shows the
		// lump-sum label, and any other value is shown followed by the months suffix.
		if ( signGubn.equals("JA") || signGubn.equals("JC") ) {

			final TextView tvAuthCode = (TextView) findViewById(R.id.tv승인번호);
			final TextView tvCardTidn = (TextView) findViewById(R.id.tv카드번호);
			final TextView tvcompName = (TextView) findViewById(R.id.tv카드사명);
			final TextView tvCardMnth = (TextView) findViewById(R.id.tv할부개월);

			tvAuthCode.setText(authCode);
			tvCardTidn.setText(cardTidn);
			tvcompName.setText(compName);
			tvCardMnth.setText(cardMnth.equals("0") ? "일시불" : cardMnth + "개월");

		} else {

			// Cash entries with an approval number keep only the approval row. Cash without one,
			// or any other code, hides all four rows.
			if((signGubn.equals("JG") || signGubn.equals("JJ")) && authCode.equals("") == false){
				final View ll카드번호 = findViewById(R.id.ll카드번호);
				final View ll카드사명 = findViewById(R.id.ll카드사명);
				final View ll할부개월 = findViewById(R.id.ll할부개월);

				ll카드번호.setVisibility(View.GONE);
				ll카드사명.setVisibility(View.GONE);
				ll할부개월.setVisibility(View.GONE);

				final TextView tvAuthCode = (TextView) findViewById(R.id.tv승인번호);
				tvAuthCode.setText(authCode);

			}else{

				final View ll승인번호 = findViewById(R.id.ll승인번호);
				final View ll카드번호 = findViewById(R.id.ll카드번호);
				final View ll카드사명 = findViewById(R.id.ll카드사명);
				final View ll할부개월 = findViewById(R.id.ll할부개월);

				ll승인번호.setVisibility(View.GONE);
				ll카드번호.setVisibility(View.GONE);
				ll카드사명.setVisibility(View.GONE);
				ll할부개월.setVisibility(View.GONE);
			}
		}

		// An empty cancelSeqnNmbr marks a sale not yet cancelled. Such sales keep the back button
		// and use the change_* images. Cancelled sales and cancellation entries switch print and
		// send to the *_2 images and hide both the cash and back buttons.
		if (signGubn.equals("JA")) {
			tvSignGubn.setText("카드");

			if (cancelSeqnNmbr.equals("")) {
				backbutton
						.setBackgroundResource(R.drawable.change_ban_selecter);
				printbutton
						.setBackgroundResource(R.drawable.change_yung_selecter);
				sendbutton
						.setBackgroundResource(R.drawable.change_mms_selecter);
				cashbutton.setVisibility(View.GONE);

			} else {
				printbutton.setBackgroundResource(R.drawable.btn_yung_2_selecter);
				sendbutton.setBackgroundResource(R.drawable.btn_mms_2_selecter);

				cashbutton.setVisibility(View.GONE);
				backbutton.setVisibility(View.GONE);
			}

		} else if (signGubn.equals("JG")) {

			// For cash without an approval number that is not cancelled, the buttons are left as
			// the layout defines them. Among the four codes, this is the only case that does not
			// hide the cash button.
			if(authCode.equals("") == true){
				tvSignGubn.setText("현금");

				if (!cancelSeqnNmbr.equals("")) {
					printbutton
							.setBackgroundResource(R.drawable.btn_yung_2_selecter);
					sendbutton
							.setBackgroundResource(R.drawable.btn_mms_2_selecter);

					cashbutton.setVisibility(View.GONE);
					backbutton.setVisibility(View.GONE);
				}

			} else {

				// The labels follow the codes ReCashPay stores: "00" for income deduction and "01"
				// for expense proof. Any other value leaves the label unset.
				if (cardMnth.equals("00")) {
					tvSignGubn.setText("현금(소득공제)");
				} else if (cardMnth.equals("01")) {
					tvSignGubn.setText("현금(지출증빙)");
				}

				if (cancelSeqnNmbr.equals("")) {
					backbutton.setBackgroundResource(R.drawable.change_ban_selecter);
					printbutton.setBackgroundResource(R.drawable.change_yung_selecter);
					sendbutton.setBackgroundResource(R.drawable.change_mms_selecter);

					cashbutton.setVisibility(View.GONE);
				} else {
					printbutton.setBackgroundResource(R.drawable.btn_yung_2_selecter);
					sendbutton.setBackgroundResource(R.drawable.btn_mms_2_selecter);

					cashbutton.setVisibility(View.GONE);
					backbutton.setVisibility(View.GONE);
				}
			}
		} else if (signGubn.equals("JJ")) {

			if(authCode.equals("") == true){

				tvSignGubn.setText("취소");

				printbutton.setBackgroundResource(R.drawable.btn_yung_2_selecter);
				sendbutton.setBackgroundResource(R.drawable.btn_mms_2_selecter);

				cashbutton.setVisibility(View.GONE);
				backbutton.setVisibility(View.GONE);
			} else {
				if (cardMnth.equals("00")) {
				tvSignGubn.setText("현금취소(소득공제)");
				} else if (cardMnth.equals("01")) {
				tvSignGubn.setText("현금취소(지출증빙)");
				}

				printbutton.setBackgroundResource(R.drawable.btn_yung_2_selecter);
				sendbutton.setBackgroundResource(R.drawable.btn_mms_2_selecter);

				cashbutton.setVisibility(View.GONE);
				backbutton.setVisibility(View.GONE);
			}

		} else if (signGubn.equals("JC")) {
			tvSignGubn.setText("카드취소");

			printbutton.setBackgroundResource(R.drawable.btn_yung_2_selecter);
			sendbutton.setBackgroundResource(R.drawable.btn_mms_2_selecter);

			cashbutton.setVisibility(View.GONE);
			backbutton.setVisibility(View.GONE);
		}

	}

	public void cashIssue(View view) {
		Intent intent = new Intent(this, ReCashPay.class);
		// Passed as a double, which matches ReCashPay's getDoubleExtra.
		intent.putExtra("payAmount", signGaek);
		intent.putExtra("seqnNmbr", seqnNmbr);
		intent.putExtra("vannSeqn", vannSeqn);

		startActivity(intent);
	}

	public void backPay(View v) {
		// Built up front but configured and shown only for cash without an approval number. The JA
		// case and the JG case with an approval number start an activity and return first.
		AlertDialog.Builder ab = new AlertDialog.Builder(ReceiptDetail.this);
		
		if (signGubn.equals("JA")) {
			Intent intent = new Intent(this, CardBack.class);
			intent.putExtra("signGaek", signGaek);
			intent.putExtra("signDate", signDate);
			intent.putExtra("authCode", authCode);
			intent.putExtra("seqnNmbr", seqnNmbr);
			intent.putExtra("cardMnth", cardMnth);

			startActivity(intent);
			return;
		} else if (signGubn.equals("JG")) {
			
			// A cash sale with an approval number has a receipt, so CashBack handles it. Plain
			// cash is cancelled locally below.
			if(authCode.equals("") == false){

				Intent intent = new Intent(this, CashBack.class);
				intent.putExtra("seqnNmbr", seqnNmbr);
				startActivity(intent);
				return;

			} else {
				ab.setTitle("현금결제취소");
				ab.setMessage("현금결제정보를 취소하시겠습니까?");
				ab.setNegativeButton("아니오",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								return;
							}
						});

				ab.setPositiveButton("예",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The cancellation gets a fresh sale number, and its vannSeqn is
								// that number prefixed with "00".
								final String newSeqnNmbr = AppPay.getInstance( ReceiptDetail.this )
										.createSeqnNmbr();
								final String newVannSeqn = "00" + newSeqnNmbr;
								SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
								// A single clock reading in yyMMddHHmmss is split: characters 0-5
								// become signDate and characters 6-11 become signTime.
								String tempDate = sdf.format( new Date() );
								String vanAuthDate = tempDate.substring(0,6);
													String vanAuthTime = tempDate.substring(6, 12);

								ContentValues values = new ContentValues();
								values.put( "vannSeqn", newVannSeqn);
								values.put( "seqnNmbr", newSeqnNmbr);
								// The new row is recorded as JJ with every card field blank.
								values.put( "signGubn", "JJ" );
								values.put( "signDate", vanAuthDate );
								values.put( "signTime", vanAuthTime );
								values.put( "cardNmbr", "" );
								values.put( "cardTidn", "" );
								values.put( "cardMnth", "" );
								values.put( "cardAuth", "" );

								try {
									// The refund is built against the original sale's Salepayment,
									// while values describes the new cancellation row.
									RefundOrderCreater order = new RefundOrderCreater( ReceiptDetail.this );
									order.setSalepayment( new Salepayment( ReceiptDetail.this, seqnNmbr ) );
									order.createOrder( values );
								} 
								catch (AppPayException e) {
									// A new builder is used because the outer one is already
									// showing. Returning here skips CashCancel.
									AlertDialog.Builder ab = new AlertDialog.Builder(ReceiptDetail.this);
									ab.setTitle("자료저장실패!");
									ab.setMessage("앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
									ab.setPositiveButton("확인", null);
									ab.show();
									return;
								}

								final Intent intent = new Intent(ReceiptDetail.this, CashCancel.class);
								// This is string concatenation with the double, so a signGaek of
								// 15000.0 becomes "-15000.0".
								intent.putExtra( "payAmount", "-" + signGaek);
								intent.putExtra( "phoneNumber", "" );
								intent.putExtra( "authNum", "" );
								intent.putExtra( "seqnNmbr", newSeqnNmbr );
								intent.putExtra( "notice2", "" );
								intent.putExtra( "message1", "정상취소되었습니다." );
								
								
										startActivity(intent);
										finish();
							}
						});
			}
			
		}

		ab.show();
	}

	public void rePrint(View v) {
		// If the printer is connected, the receipt for seqnNmbr prints now. Otherwise only a
		// connection to DEVICE_PRINTER is requested, and nothing prints here.
		if (new PrinterConnection(this).isConnected()) 
            new Printer( this ).setNice( true ).print( seqnNmbr );
        else
            connectDevice( DEVICE_PRINTER );
	}
	
	/**
	 * Overrides the base activity's hook and prints the same receipt, with the same setNice(true)
	 * option, as rePrint's connected branch.
	 */
	@Override
	public void printable() {
		new Printer( this ).setNice( true ).print( seqnNmbr );
	}

	public void sendMms(View v) {
		// Invoice receives only the sale number.
		Intent sendMms = new Intent(this, Invoice.class);
		sendMms.putExtra("seqnNmbr", seqnNmbr);
		
		startActivity(sendMms);
	}

}
