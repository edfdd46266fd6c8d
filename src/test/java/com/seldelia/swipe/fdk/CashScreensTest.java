package com.seldelia.swipe.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import kr.co.gallevel.common.driver.swipe.SwipeDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashScreensTest extends TestSupport {

	@Before
	public void setUp() {
		registerTerminal();
	}

	private static void confirm() {
		waitFor(() -> dialog() != null && dialog().isShowing());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void reCashPayIssuesAReceiptForAStoredSale() {
		insertSale(saleRow("T0000001", "JG", "261215", "", "", ""));
		Intent intent = new Intent(app(), ReCashPay.class).putExtra("payAmount", 15000.0).putExtra("seqnNmbr", "T0000001");
		ReCashPay pay = Robolectric.buildActivity(ReCashPay.class, intent).setup().get();
		assertEquals("15,000", text(pay, R.id.textView1));
		pay.findViewById(R.id.radio2).performClick();
		((EditText) pay.findViewById(R.id.editText1)).setText("1234567890");
		pay.cashCheck(null);
		confirm();

		Intent ok = waitStarted();
		assertEquals(CashOK.class.getName(), ok.getComponent().getClassName());
		ContentValues sale = sale("T0000001");
		assertEquals(ok.getStringExtra("authNum"), sale.getAsString("cardAuth"));
		assertEquals("1234567890", sale.getAsString("cardTidn"));
		assertEquals("01", sale.getAsString("cardMnth"));
		CashOK shown = Robolectric.buildActivity(CashOK.class, ok).setup().get();
		assertEquals("15,000", text(shown, R.id.textView1));
		assertEquals(sale.getAsString("cardAuth"), text(shown, R.id.textView3));
	}

	@Test
	public void reCashPayRefusalClosesTheLoadingDialog() {
		insertSale(saleRow("T0000001", "JG", "261215", "", "", ""));
		Intent intent = new Intent(app(), ReCashPay.class).putExtra("payAmount", 15000.0).putExtra("seqnNmbr", "T0000001");
		ReCashPay pay = Robolectric.buildActivity(ReCashPay.class, intent).setup().get();
		pay.findViewById(R.id.radio1).performClick();
		((EditText) pay.findViewById(R.id.editText1)).setText("12345");
		pay.cashCheck(null);
		confirm();
		assertEquals("서버 거절 발생(식별번호 오류)", dialogMessage());
		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertFalse(loading.isShowing());
		assertNull(nextStarted());
	}

	private CashBack cashBack(String seqnNmbr) {
		return Robolectric.buildActivity(CashBack.class, new Intent(app(), CashBack.class).putExtra("seqnNmbr", seqnNmbr)).setup().get();
	}

	@Test
	public void cashBackCancelsTheReceiptWithTheChosenReason() {
		cashSaleWithReceipt("T0000002", "01012345678");
		String approval = sale("T0000002").getAsString("cardAuth");
		CashBack back = cashBack("T0000002");
		assertEquals("15,000", text(back, R.id.취소금액));
		assertTrue(text(back, R.id.결제일시).endsWith(" 09:30"));
		assertEquals("00T0000002", text(back, R.id.영수증번호));
		assertEquals(approval, text(back, R.id.승인번호));

		back.findViewById(R.id.오류발급).performClick();
		((EditText) back.findViewById(R.id.식별번호)).setText("01012345678");
		back.cancel(null);
		Intent cancelled = waitStarted();
		assertEquals(CashCancel.class.getName(), cancelled.getComponent().getClassName());
		assertEquals("-15000", cancelled.getStringExtra("payAmount"));
		String refund = cancelled.getStringExtra("seqnNmbr");
		assertEquals(refund, sale("T0000002").getAsString("cancelSeqnNmbr"));
		ContentValues jj = sale(refund);
		assertEquals("JJ", jj.getAsString("signGubn"));
		assertEquals("2", jj.getAsString("payCancelCode"));
		assertEquals(15000, jj.getAsDouble("signGaek"), 0);
		assertEquals("-15,000", text(Robolectric.buildActivity(CashCancel.class, cancelled).setup().get(), R.id.textView1));
	}

	@Test
	public void cashBackRefusesAnotherIdentificationNumber() {
		cashSaleWithReceipt("T0000002", "01012345678");
		CashBack back = cashBack("T0000002");
		((EditText) back.findViewById(R.id.식별번호)).setText("01099998888");
		back.cancel(null);
		assertEquals("입력하신 식별번호가 현금영수증 발급시의 식별번호와 일치하지 않습니다.", dialogMessage());
		assertNull(nextStarted());
		assertEquals("", sale("T0000002").getAsString("cancelSeqnNmbr"));
	}

	@Test
	public void cashBackListensToTheReader() {
		cashSaleWithReceipt("T0000002", "4111111111111111");
		CashBack back = cashBack("T0000002");
		assertEquals(View.GONE, back.findViewById(R.id.카드입력).getVisibility());
		SwipeDriver reader = SwipeDriver.getInstance();
		reader.swipe(";4111111111111111=28121010000000000000?");
		waitFor(() -> text(back, R.id.식별번호).equals("4111111111111111"));

		reader.battery(85);
		waitFor(() -> back.findViewById(R.id.batt_img).getVisibility() == View.VISIBLE);
		ImageView battery = (ImageView) back.findViewById(R.id.batt_img);
		assertEquals(R.drawable.bat_img_04, shadowOf(battery.getBackground()).getCreatedFromResId());

		reader.swipe(";41111=?");
		waitFor(() -> "카드를 다시 읽어주십시오.".equals(ShadowToast.getTextOfLatestToast()));

		back.cancel(null);
		assertEquals(CashCancel.class.getName(), waitStarted().getComponent().getClassName());

		app().getSharedPreferences(Auth.USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString("TypeCardReader", "ic").commit();
		CashBack ic = cashBack("T0000002");
		assertEquals(View.VISIBLE, ic.findViewById(R.id.카드입력).getVisibility());
		ic.findViewById(R.id.카드입력).performClick();
		assertTrue(reader.isReading());
	}

	private ReceiptDetail receiptDetail(String seqnNmbr, String signGubn, String authCode) {
		Intent intent = new Intent(app(), ReceiptDetail.class).putExtra("seqnNmbr", seqnNmbr).putExtra("signDateTime", "26.12.15 009:30")
				.putExtra("signDate", "261215").putExtra("signGaek", 15000.0).putExtra("signGubn", signGubn).putExtra("authCode", authCode)
				.putExtra("cancelSeqnNmbr", "").putExtra("cardTidn", "").putExtra("vannSeqn", "00" + seqnNmbr).putExtra("cardMnth", "0")
				.putExtra("mechPric", "13636").putExtra("mechVatn", "1364").putExtra("compName", "");
		return Robolectric.buildActivity(ReceiptDetail.class, intent).setup().get();
	}

	@Test
	public void receiptDetailCancelsAPlainCashSale() {
		insertSale(saleRow("T0000003", "JG", "261215", "", "", ""));
		ReceiptDetail detail = receiptDetail("T0000003", "JG", "");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageButton3).getVisibility());
		detail.backPay(null);
		confirm();
		Intent cancelled = waitStarted();
		assertEquals("-15000.0", cancelled.getStringExtra("payAmount"));
		String refund = cancelled.getStringExtra("seqnNmbr");
		assertEquals("JJ", sale(refund).getAsString("signGubn"));
		assertEquals(refund, sale("T0000003").getAsString("cancelSeqnNmbr"));
		assertEquals("-15,000", text(Robolectric.buildActivity(CashCancel.class, cancelled).setup().get(), R.id.textView1));
	}

	@Test
	public void receiptDetailShowsTheStorageFailureAndKeepsNoRefund() {
		receiptDetail("T0000009", "JG", "").backPay(null);
		confirm();
		assertEquals("앱내 데이터 저장에 실패하였습니다.\n문의바랍니다.", dialogMessage());
		assertNull(nextStarted());
		assertNull(sale("00000001"));
	}

	@Test
	public void receiptDetailRePrintsACashReceipt() throws Exception {
		cashSaleWithReceipt("T0000002", "01012345678");
		ReceiptDetail detail = receiptDetail("T0000002", "JG", sale("T0000002").getAsString("cardAuth"));
		String receipt = printed(pairPrinter(), () -> detail.rePrint(null));
		assertTrue(receipt, receipt.contains("셀델리아 마트"));
		assertTrue(receipt, receipt.contains("식별번호 : 01012345678"));
		assertTrue(receipt, receipt.contains("승인번호 : " + sale("T0000002").getAsString("cardAuth")));
		assertTrue(receipt, receipt.contains("합계 : 15,000원"));
	}
}
