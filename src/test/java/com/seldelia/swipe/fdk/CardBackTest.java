package com.seldelia.swipe.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;
import kr.co.gallevel.common.van.CommonVanResult;
import kr.co.gallevel.common.van.fdk.FdkVan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardBackTest extends TestSupport {
	static final String CARD = "4111111111111111";
	private String approval;

	@Before
	public void setUp() {
		registerTerminal();
		CommonVanResult sale = FdkVan.getInstance(app()).reqCardApproval(TERMINAL, CARD, "0", new SimpleTaxCalculator(app(), 15000), new byte[1024]);
		approval = sale.get("승인취소번호");
		insertSale(saleRow("T0000001", "JA", sale.get("승인취소일시").substring(0, 6), CARD, "0", approval));
	}

	private CardBack refund() {
		Intent intent = new Intent(app(), ReceiptDetail.class).putExtra("seqnNmbr", "T0000001").putExtra("signDateTime", "26.12.15 009:30")
				.putExtra("signDate", sale("T0000001").getAsString("signDate")).putExtra("signGaek", 15000.0).putExtra("signGubn", "JA")
				.putExtra("authCode", approval).putExtra("cancelSeqnNmbr", "").putExtra("cardTidn", CARD).putExtra("cardMnth", "0")
				.putExtra("mechPric", "13636").putExtra("mechVatn", "1364").putExtra("compName", "비자카드");
		ReceiptDetail detail = Robolectric.buildActivity(ReceiptDetail.class, intent).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.imageButton3).getVisibility());
		detail.backPay(null);
		CardBack back = Robolectric.buildActivity(CardBack.class, nextStarted()).setup().get();
		View pad = back.findViewById(R.id.서명);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 120, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 260, 40, 0));
		return back;
	}

	@Test
	public void swipeSignAndCancelRefundsTheCardSale() throws Exception {
		CardBack back = refund();
		SwipeDriver.getInstance().swipe(";" + CARD + "=28121010000000000000?");
		waitFor(() -> text(back, R.id.카드번호).equals(CARD));
		back.cancel(null);
		Intent cancelled = waitStarted();
		assertEquals(CardCancel.class.getName(), cancelled.getComponent().getClassName());
		String refund = cancelled.getStringExtra("seqnNmbr");
		assertEquals(refund, sale("T0000001").getAsString("cancelSeqnNmbr"));
		ContentValues jc = sale(refund);
		assertEquals("JC", jc.getAsString("signGubn"));
		assertEquals(cancelled.getStringExtra("authNum"), jc.getAsString("cardAuth"));

		byte[] sign = (byte[]) AppPay.getInstance(app()).getParameter("사인이미지");
		assertEquals(1024, sign.length);
		CardCancel shown = Robolectric.buildActivity(CardCancel.class, cancelled).setup().get();
		assertEquals(cancelled.getStringExtra("authNum"), text(shown, R.id.textView6));
		byte[] receipt = printedBytes(pairPrinter(), () -> shown.rePrint(null));
		byte[] raster = new byte[1024];
		for (int row = 0; row < 64; row++)
			for (int i = 0; i < 16; i++)
				raster[row * 16 + i] = (byte) ~sign[(63 - row) * 16 + i];
		byte[] printedRaster = Arrays.copyOfRange(receipt, receipt.length - 6 - 1024, receipt.length - 6);
		assertTrue(Arrays.equals(raster, printedRaster));
		assertTrue("the signature has ink", !Arrays.equals(new byte[1024], raster));
	}

	@Test
	public void cancelWithoutACardNumberShowsTheVanRefusal() {
		refund().cancel(null);
		assertEquals("응답코드 : 서버 거절 발생(카드번호 오류)", dialogMessage());
		assertNull(nextStarted());
	}
}
