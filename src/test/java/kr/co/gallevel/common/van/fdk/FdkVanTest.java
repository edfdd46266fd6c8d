package kr.co.gallevel.common.van.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import kr.co.gallevel.apppay.common.SimpleTaxCalculator;
import kr.co.gallevel.common.tax.ITax;
import kr.co.gallevel.common.van.CommonVanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FdkVanTest {
	static final String TERMINAL = "1000100001", CARD = "4111111111111111";
	private final FdkVan van = FdkVan.getInstance(RuntimeEnvironment.getApplication());
	private final ITax tax = new SimpleTaxCalculator(RuntimeEnvironment.getApplication(), 15000);

	private static void refused(String message, CommonVanResult result) {
		assertEquals(false, result.isResultOk());
		assertEquals(message, result.getMessage());
	}

	@Test
	public void authenticationReadsTheFranchiseAndTheMessage() {
		CommonVanResult ok = van.reqAuthentication(TERMINAL, "1234567890");
		assertTrue(ok.isResultOk());
		assertEquals("정상처리", ok.getMessage());
		assertEquals("셀델리아 마트", ok.get("가맹점명"));
		assertEquals("02-123-4567", ok.get("가맹점전화번호"));
		refused("서버 거절 발생(등록되지 않은 단말기입니다(단말기 1000100001))", van.reqAuthentication(TERMINAL, "2208112345"));
	}

	@Test
	public void cashReceiptIsIssuedAndCancelledOnce() {
		CommonVanResult issued = van.reqCashApproval(TERMINAL, "01012345678", "00", tax);
		assertTrue(issued.isResultOk());
		String number = issued.get("승인취소번호"), date = issued.get("승인취소일시").substring(0, 6);
		assertTrue(issued.get("승인취소일시").matches("[0-9]{12}"));
		refused("서버 거절 발생(발급구분 오류)", van.reqCashApproval(TERMINAL, "01012345678", "02", tax));
		refused("서버 거절 발생(미등록 단말기)", van.reqCashApproval("1000100009", "01012345678", "00", tax));

		refused("서버 거절 발생(원거래일자 불일치)", van.reqCashCancel(TERMINAL, "01012345678", "00", tax, number, "991231", "1"));
		refused("서버 거절 발생(취소사유 오류)", van.reqCashCancel(TERMINAL, "01012345678", "00", tax, number, date, "4"));
		CommonVanResult cancel = van.reqCashCancel(TERMINAL, "01012345678", "00", tax, number, date, "2");
		assertTrue(cancel.isResultOk());
		assertTrue(!cancel.get("승인취소번호").equals(number));
		refused("서버 거절 발생(이미 취소된 거래)", van.reqCashCancel(TERMINAL, "01012345678", "00", tax, number, date, "2"));
	}

	@Test
	public void cardSaleNeedsAValidCardAndSignature() {
		byte[] sign = new byte[1024];
		CommonVanResult sale = van.reqCardApproval(TERMINAL, CARD, "0", tax, sign);
		assertTrue(sale.isResultOk());
		assertEquals("비자카드", sale.get("발급사명"));
		refused("서버 거절 발생(카드번호 오류)", van.reqCardApproval(TERMINAL, "4111111111111112", "0", tax, sign));
		refused("서명정보를 암호화 하지 못했습니다.", van.reqCardApproval(TERMINAL, CARD, "0", tax, new byte[10]));

		String number = sale.get("승인취소번호"), date = sale.get("승인취소일시").substring(0, 6);
		refused("서버 거절 발생(원거래 카드번호 불일치)", van.reqCardCancel(TERMINAL, "5555555555554444", "0", tax, number, date, sign));
		refused("서버 거절 발생(원거래 금액 불일치)",
				van.reqCardCancel(TERMINAL, CARD, "0", new SimpleTaxCalculator(RuntimeEnvironment.getApplication(), 1000), number, date, sign));
		CommonVanResult cancel = van.reqCardCancel(TERMINAL, CARD, "0", tax, number, date, sign);
		assertTrue(cancel.isResultOk());
		assertEquals("성공", cancel.getMessage());
	}

	@Test
	public void bitmapTo1BitBitmapPacksBackgroundBitsBottomRowFirst() {
		Bitmap bitmap = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixel(0, 63, Color.BLACK);
		bitmap.setPixel(127, 0, Color.BLACK);
		byte[] bits = van.bitmapTo1BitBitmap(bitmap, Color.WHITE);
		assertEquals(1024, bits.length);
		assertEquals((byte) 0x7F, bits[0]);
		assertEquals((byte) 0xFF, bits[1]);
		assertEquals((byte) 0xFE, bits[1023]);
	}
}
