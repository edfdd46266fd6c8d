package com.seldelia.swipe.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardScreensTest extends TestSupport {

	@Before
	public void setUp() {
		registerTerminal();
		insertSale(saleRow("T0000001", "JA", "261215", "4111111111111111", "3", "00000777"));
	}

	private CardOK cardOK(String payMonth) {
		Intent intent = new Intent(app(), CardOK.class).putExtra("payAmount", "10000").putExtra("payMonth", payMonth)
				.putExtra("cardNumber", "4111111111111111").putExtra("authNum", "00000777").putExtra("seqnNmbr", "T0000001");
		return Robolectric.buildActivity(CardOK.class, intent).setup().get();
	}

	@Test
	public void cardOKSplitsTheTotalAndBackGoesToMain() {
		CardOK ok = cardOK("0");
		assertEquals("10,000", text(ok, R.id.textView1));
		assertEquals("9,091", text(ok, R.id.sup));
		assertEquals("909", text(ok, R.id.tax));
		assertEquals("일시불", text(ok, R.id.textView5));
		assertEquals("3개월", text(cardOK("3"), R.id.textView5));

		ok.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent main = nextStarted();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void cardCancelShowsTheStoredAmounts() {
		Intent intent = new Intent(app(), CardCancel.class).putExtra("seqnNmbr", "T0000001").putExtra("authNum", "00000888");
		CardCancel cancel = Robolectric.buildActivity(CardCancel.class, intent).setup().get();
		assertEquals("15,000", text(cancel, R.id.textView1));
		assertEquals("13,636", text(cancel, R.id.sup));
		assertEquals("1,364", text(cancel, R.id.tax));
		assertEquals(View.GONE, cancel.findViewById(R.id.layout4).getVisibility());
	}

	@Test
	public void rePrintConnectsThenPrintsTheSale() throws Exception {
		InputStream printer = pairPrinter();
		CardOK ok = cardOK("3");
		String receipt = printed(printer, () -> ok.rePrint(null));
		assertTrue(receipt, receipt.contains("셀델리아 마트"));
		assertTrue(receipt, receipt.contains("승인번호 : 00000777"));
		assertTrue(receipt, receipt.contains("공급가액 : 13,636원"));
		assertTrue(receipt, receipt.contains("부가세 : 1,364원"));
		assertTrue(receipt, receipt.contains("합계 : 15,000원"));
		assertTrue(receipt, receipt.contains("할부 : 3개월"));

		// connected now: the next receipt prints at once
		Intent intent = new Intent(app(), CardCancel.class).putExtra("seqnNmbr", "T0000001");
		CardCancel cancel = Robolectric.buildActivity(CardCancel.class, intent).setup().get();
		assertTrue(printed(printer, () -> cancel.rePrint(null)).contains("합계 : 15,000원"));
	}

	@Test
	public void withoutAPairedPrinterTheFailureShows() {
		cardOK("0").rePrint(null);
		assertEquals("연결된 영수증 프린터가 없습니다.\n프린터의 페어링과 전원을 확인해 주십시오.", dialogMessage());
	}

	@Test
	public void sendMmsHandsTheReceiptToTheMessagingApp() {
		cardOK("0").sendMms(null);
		Intent invoiceIntent = nextStarted();
		Invoice invoice = Robolectric.buildActivity(Invoice.class, invoiceIntent).setup().get();
		invoice.send(null);
		assertEquals("전화번호를 입력해 주십시오.", dialogMessage());

		((EditText) invoice.findViewById(R.id.전화번호)).setText("01012345678");
		invoice.send(null);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:01012345678", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("셀델리아 마트\n") && body.contains("승인번호 : 00000777") && body.contains("합계 : 15,000원"));
	}
}
