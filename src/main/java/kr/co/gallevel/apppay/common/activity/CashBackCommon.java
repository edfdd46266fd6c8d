package kr.co.gallevel.apppay.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;

/**
 * Base of the cancel screens: the stored sale, the cancel reason, the number field that a card
 * read fills, and the cancel button, whose request runs in cashBackDetail on a worker thread.
 */
public abstract class CashBackCommon extends AppPayActivity implements SwipeDriver.SwipeDriverListener {
	protected Salepayment salepayment;
	protected RadioButton rb거래취소, rb오류발급, rb기타;
	protected EditText et식별번호;
	protected Button b카드입력;
	/** The cancel reason sent to the VAN: "1" 거래취소, "2" 오류발급, "3" 기타. */
	protected String 취소사유코드 = "1";

	protected View.OnClickListener radio_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(v == rb오류발급)
				취소사유코드 = "2";
			else if(v == rb기타)
				취소사유코드 = "3";
			else
				취소사유코드 = "1";
		}
	};

	/** Sends the cancel and handles its answer; runs on a worker thread. */
	public abstract void cashBackDetail();

	public void cancel(View v)
	{
		startLoadingDialog("처리중...");
		new Thread()
		{
			public void run()
			{
				cashBackDetail();
			}
		}.start();
	}

	/** 카드입력: the reader waits for a card. */
	public void readCard(View v)
	{
		SwipeDriver.getInstance().requestRead();
	}

	@Override
	public void readCardNumber(SwipeDriver driver, final String cardNumber)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				et식별번호.setText(cardNumber);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SwipeDriver.getInstance().setListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SwipeDriver.getInstance().removeListener(this);
	}

	@Override
	public void printable()
	{
	}
}
