package com.seldelia.swipe.fdk;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.RefundOrderCreater;
import kr.co.gallevel.apppay.common.activity.CashBackCommon;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.van.CommonVanResult;
import kr.co.gallevel.common.van.fdk.FdkVan;

/**
 * Cancels a card sale: the card number from the reader (or typed) and the customer's signature go
 * to the VAN with the original approval. A successful cancel stores a JC refund and opens CardCancel.
 */
public class CardBack extends CashBackCommon
{ /* 카드결제 취소 */
	private String signDate, authCode, cardMnth;
	private SignPad signPad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardback);

		Intent intent = getIntent();
		salepayment = new Salepayment(this, intent.getStringExtra("seqnNmbr"));
		signDate = intent.getStringExtra("signDate");
		authCode = intent.getStringExtra("authCode");
		cardMnth = intent.getStringExtra("cardMnth");

		TextView tv취소금액 = (TextView) findViewById(R.id.취소금액);
		tv취소금액.setText(DataFormat.format(intent.getDoubleExtra("signGaek", 0), "###,###,###"));
		et식별번호 = (EditText) findViewById(R.id.카드번호);
		b카드입력 = (Button) findViewById(R.id.카드입력);
		signPad = (SignPad) findViewById(R.id.서명);

		if(AppPay.getInstance(this).getTypeCardReader().equals("swipe"))
			b카드입력.setVisibility(View.GONE);
		else
			b카드입력.setVisibility(View.VISIBLE);
	}

	@Override
	public void cashBackDetail()
	{
		String 카드번호 = et식별번호.getText().toString().trim();
		FdkVan van = FdkVan.getInstance(this);
		byte[] 서명이미지 = van.bitmapTo1BitBitmap(signPad.getBitmap(), Color.WHITE);

		CommonVanResult result = van.reqCardCancel(AppPay.getInstance(this).getDptId(), 카드번호, cardMnth,
				salepayment, authCode, signDate, 서명이미지);
		stopLoadingDialog();

		if (!result.isResultOk())
		{
			alert("승인거절!", "응답코드 : " + result.getMessage());
			return;
		}

		// 승인취소 성공: 환불 주문을 저장하고 카드취소 화면으로 이동한다
		String seqnNmbr = AppPay.getInstance(this).createSeqnNmbr();
		String 승인번호 = result.get("승인취소번호");
		String 승인일시 = result.get("승인취소일시");

		ContentValues values = new ContentValues();
		values.put("vannSeqn", "00" + seqnNmbr);
		values.put("seqnNmbr", seqnNmbr);
		values.put("signGubn", "JC");
		values.put("signDate", 승인일시.substring(0, 6));
		values.put("signTime", 승인일시.substring(6, 12));
		values.put("cardNmbr", 카드번호);
		values.put("cardTidn", 카드번호);
		values.put("cardMnth", cardMnth);
		values.put("cardAuth", 승인번호);
		values.put("compName", result.get("발급사명"));
		values.put("notice2", result.get("공지사항"));
		try
		{
			RefundOrderCreater order = new RefundOrderCreater(this);
			order.setSalepayment(salepayment);
			order.createOrder(values);
		}
		catch (AppPayException e)
		{
			alert("자료저장실패!", "Van사와의 처리는 성공했으나 앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.");
			return;
		}
		AppPay.getInstance(this).setParameter("사인이미지", 서명이미지);

		Intent startIntent = new Intent(this, CardCancel.class);
		startIntent.putExtra("cardNumber", 카드번호);
		startIntent.putExtra("cardComp", result.get("발급사명"));
		startIntent.putExtra("payMonth", cardMnth);
		startIntent.putExtra("authNum", 승인번호);
		startIntent.putExtra("seqnNmbr", seqnNmbr);
		startActivity(startIntent);
		finish();
	}

	private void alert(final String title, final String message)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder ab = new AlertDialog.Builder(CardBack.this);
				ab.setTitle(title);
				ab.setMessage(message);
				ab.setPositiveButton("확인", null);
				ab.show();
			}
		});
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
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(CardBack.this, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void battLife(int battlife)
	{
	}

	/** The signature pad: black strokes on white, kept in a bitmap of the pad's size. */
	public static class SignPad extends View
	{
		private final Paint paint = new Paint();
		private Bitmap bitmap;
		private Canvas canvas;
		private float lastX, lastY;

		public SignPad(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(8);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas c)
		{
			c.drawBitmap(bitmap, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if(event.getAction() != MotionEvent.ACTION_DOWN)
			{
				canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

		public Bitmap getBitmap()
		{
			return bitmap;
		}
	}
}
