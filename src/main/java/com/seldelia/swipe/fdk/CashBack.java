/*
 * Cancels an issued cash receipt. onCreate loads the original Salepayment named by the seqnNmbr
 * extra and shows its amount, time, receipt number and approval number. It also shows the card
 * input button unless the reader type is swipe. cashBackDetail() checks that the typed identifier
 * equals the one stored with the original payment, then asks the FDK VAN to cancel. On success it
 * saves a refund order through RefundOrderCreater before opening CashCancel. Every outcome stops
 * the loading dialog and reports errors in dialogs posted through handler. The swipe driver
 * callbacks prompt re-reads and update a battery icon.
 */
package com.seldelia.swipe.fdk;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.activity.CashBackCommon;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.van.CommonVanResult;
import kr.co.gallevel.common.van.fdk.FdkVan;

public class CashBack extends CashBackCommon
{ /* 현금영수증 취소 */
	/**
	 * Holds the VAN rejection message for the posted Runnable that displays it.
	 */
	private String 거절메세지;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashback);

		String seqnNmbr = getIntent().getStringExtra("seqnNmbr");
		salepayment = new Salepayment(this, seqnNmbr);

		rb거래취소 = (RadioButton) findViewById(R.id.거래취소);
		rb오류발급 = (RadioButton) findViewById(R.id.오류발급);
		rb기타 = (RadioButton) findViewById(R.id.기타);

		// 거래취소 starts selected; all three radio buttons share radio_listener.
		rb거래취소.setSelected(true);
		rb거래취소.setOnClickListener(radio_listener);
		rb오류발급.setOnClickListener(radio_listener);
		rb기타.setOnClickListener(radio_listener);

		et식별번호 = (EditText) findViewById(R.id.식별번호);
		b카드입력 = (Button) findViewById(R.id.카드입력);

		TextView tv취소금액 = (TextView) findViewById(R.id.취소금액);
		TextView tv결제일시 = (TextView) findViewById(R.id.결제일시);
		TextView tv영수증번호 = (TextView) findViewById(R.id.영수증번호);
		TextView tv승인번호 = (TextView) findViewById(R.id.승인번호);
		TextView tv공급가 = (TextView) findViewById(R.id.공급가);
		TextView tv부가세 = (TextView) findViewById(R.id.부가세);

		tv취소금액.setText(DataFormat.format(salepayment.getSignGaek(),"###,###,###,###"));

		// signDate and signTime are joined and sliced by position: characters 0 to 5 become three
		// dot-separated pairs and characters 6 to 9 an hour:minute pair. The joined string
		// therefore needs at least 10 characters or substring throws.
		String signDateTime = salepayment.getSignDate() + salepayment.getSignTime();
		String day = signDateTime.substring(0, 2) + "." + signDateTime.substring(2, 4) + "."+ signDateTime.substring(4, 6);
		String time = signDateTime.substring(6, 8) + ":" + signDateTime.substring(8, 10);

		tv결제일시.setText(day + " " + time);
		tv영수증번호.setText(salepayment.getVannSeqn());
		tv승인번호.setText(salepayment.getCardAuth());
		// Supply and tax are shown without grouping separators, unlike the grouped cancel amount
		// above.
		tv공급가.setText(DataFormat.format(salepayment.getSupplyAmount().doubleValue(), "##########"));
		tv부가세.setText(DataFormat.format(salepayment.getTaxAmount().doubleValue(), "##########"));

		if(AppPay.getInstance(this).getTypeCardReader().equals("swipe"))
			b카드입력.setVisibility(View.GONE);
		else
			b카드입력.setVisibility(View.VISIBLE);
	}

	@Override
	public void cashBackDetail()
	{
		// The trimmed identifier must match the stored cardTidn exactly. On a mismatch no VAN
		// request is sent, and the method returns right after posting the dialog.
		if(!salepayment.getCardTidn().equals(et식별번호.getText().toString().trim()))
		{
			stopLoadingDialog();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
					ab.setTitle("승인거절!");
					ab.setMessage("입력하신 식별번호가 현금영수증 발급시의 식별번호와 일치하지 않습니다.");
					ab.setPositiveButton("확인", null);
					ab.show();
				}
			});
			return;
		}

		// A new sequence number is created for the refund record, and vannSeqn is that number with
		// "00" put in front.
		String seqnNmbr = AppPay.getInstance(this).createSeqnNmbr();
		String vannSeqn = "00" + seqnNmbr;

		// The request sends the terminal id, the typed identifier, the original installment
		// months, the original record with its approval number and date, and the selected reason
		// code.
		CommonVanResult result = FdkVan.getInstance(this)
			.reqCashCancel(
				AppPay.getInstance(this).getDptId(),
				et식별번호.getText().toString().trim(),
				salepayment.getCardMnth(),
				salepayment,
				salepayment.getCardAuth(),
				salepayment.getSignDate(),
				취소사유코드);
		// Stopped before branching so that neither the rejection path nor the success path leaves
		// a loading dialog open.
		stopLoadingDialog();

		if (!result.isResultOk())
		{
			//승 인 거 절
			거절메세지 = result.getMessage();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
					ab.setTitle("승인거절!");
					ab.setMessage("응답코드 : " + 거절메세지);
					ab.setPositiveButton("확인", null);
					ab.show();
				}
			});
		}
		else
		{
			// 승인취소 성공: 환불 주문을 저장하고 취소 화면으로 이동한다
			String 승인번호 = result.get("승인취소번호");
			String tempDate = result.get("승인취소일시");
			// The record's date is the first six characters of 승인취소일시 from the response. Its time
			// is cut from the device clock instead: with the yyMMddHHmmss pattern, characters 6 to
			// 11 are HHmmss.
			String 승인일자 = tempDate.substring(0, 6);
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			tempDate = sdf.format(new Date());
			String 승인시간 = tempDate.substring(6, 12);
			String receivedNotice2 = result.get("공지사항");
			String receivedMessage1 = result.getMessage();

			Intent startIntent = new Intent(this, CashCancel.class);
			// CashCancel receives the original getSignGaek() value with a leading minus sign,
			// formatted without separators.
			startIntent.putExtra("payAmount", "-" + DataFormat.format(salepayment.getSignGaek(), "############"));
			startIntent.putExtra("phoneNumber",et식별번호.getText().toString().trim());
			startIntent.putExtra("authNum", 승인번호);
			startIntent.putExtra("notice2", receivedNotice2);
			startIntent.putExtra("message1", receivedMessage1);
			startIntent.putExtra("seqnNmbr", seqnNmbr);

			// Fields of the refund record: signGubn is JJ, the card number is left empty, and the
			// typed identifier is stored as cardTidn.
			ContentValues values = new ContentValues();
			values.put("vannSeqn", vannSeqn);
			values.put("seqnNmbr", seqnNmbr);
			values.put("signGubn", "JJ");
			values.put("signDate", 승인일자);
			values.put("signTime", 승인시간);
			values.put("cardNmbr", "");
			values.put("cardTidn", et식별번호.getText().toString().trim());
			values.put("cardMnth", salepayment.getCardMnth());
			values.put("cardAuth", 승인번호);
			values.put("notice2", receivedNotice2);
			values.put("payCancelCode", 취소사유코드);
			
			// The order is saved before navigating. If saving throws AppPayException, the VAN
			// cancellation has already gone through, so the user is told to make contact and the
			// screen stays open.
			try
			{
				RefundOrderCreater order = new RefundOrderCreater(this);
				order.setSalepayment(salepayment);
				order.createOrder(values);
			}
			catch (AppPayException e1)
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder ab = new AlertDialog.Builder(CashBack.this);
						ab.setTitle("자료저장실패!");
						ab.setMessage("Van사와의 처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
						ab.setPositiveButton("확인", null);
						ab.show();
					}
				});
				return;
			}

			// Reached only after the refund order was saved.
			startActivity(startIntent);
			finish();
		}
	}

	@Override
	public void connectedDevice(SwipeDriver driver)
	{

	}

	@Override
	public void disconnectedDevice(SwipeDriver driver)
	{

	}

	@Override
	public void retryRead(SwipeDriver driver)
	{
		// Posted through handler so that the toast is shown on that handler's thread rather than
		// on the caller's.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(CashBack.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void battLife(final int battlife)
	{
		// A level of 1 or less leaves the icon untouched.
		if(battlife > 1)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					ImageView battimg = (ImageView) findViewById(R.id.batt_img);
					battimg.setVisibility(View.VISIBLE);

					// Integer division picks the icon: 100 gives 5, 75 gives 3 and 45 gives 2,
					// while 2 to 39, and anything from 120 up, fall to bat_img_01.
					int battlevel = battlife / 20;
					switch (battlevel) {

					case 5: battimg.setBackgroundResource(R.drawable.bat_img_05);
					break;

					case 4: battimg.setBackgroundResource(R.drawable.bat_img_04);
					break;

					case 3: battimg.setBackgroundResource(R.drawable.bat_img_03);
					break;

					case 2: battimg.setBackgroundResource(R.drawable.bat_img_02);
					break;

					default: battimg.setBackgroundResource(R.drawable.bat_img_01);
					}
				}
			});
		}
	}
}
