/*
 * Wraps an iPos module object behind a lazily created shared instance, and a public no-arg
 * constructor can also build unshared ones. Each req* method submits a request and, when the
 * submit call returns 0, reads the reply into a fixed-size String array whose slots are copied
 * into a CommonVanResult under Korean keys. Other codes from either step become a failed result
 * with fixed text, and any thrown exception becomes a failed result carrying its toString. Card
 * requests first turn raw signature bytes into an encoded string through the module, then use the
 * Context to delete sign.png from the external cache directory. The remaining helpers pack a
 * bitmap into 1024 one-bit bytes and split ints into bytes.
 */
package kr.co.gallevel.common.van.fdk;

import android.content.Context;
import android.graphics.Bitmap;

import fdk.jni.iPos;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.gallevel.common.string.DataFormat;
import kr.co.gallevel.common.tax.ITax;
import kr.co.gallevel.common.van.CommonVanResult;

public class FdkVan {
	/**
	 * Created in 초기화 by both constructors; each req* method submits and then reads its result
	 * through this same object.
	 */
	private iPos fdkModule;
	/**
	 * Shared instance returned by getInstance; null until the first getInstance call, and the
	 * public constructor never sets it.
	 */
	private static FdkVan fdk;
	/**
	 * Used only to locate the external cache directory for sign.png; null for instances made with
	 * the public constructor until setContext is called.
	 */
	private Context context;

	/**
	 * Builds a configured instance with no Context, separate from the shared one.
	 */
	public FdkVan()
	{
		초기화();
	}

	/**
	 * Creates the module and configures it with a fixed address string, port number and label
	 * before any request; both constructors call it, so every instance uses the same settings.
	 */
	private void 초기화()
	{
		fdkModule = new iPos();
		fdkModule.InitWithConfig("203.0.113.10", 22065, "iPos_Tester");

	}
	public void setContext(Context context)
	{
		this.context = context;
	}
	private FdkVan(Context context)
	{
		초기화();
		setContext(context);
	}

	/**
	 * Creates the shared instance on the first call with pContext; later calls return it unchanged
	 * and ignore their argument, so setContext is the way to replace the context.
	 */
	public static FdkVan getInstance(Context pContext)
	{
		if(fdk==null)
		{
			fdk = new FdkVan(pContext);
		}
		return fdk;
	}

	/**
	 * Submits a download with the terminal ID, business number and the fixed label "1.0A"; only a
	 * 0 from POSDownload leads to reading the nine-slot reply. The second code picks the outcome:
	 * 0 stores every slot, -100, -101 and -1000 each get their own text, and anything else gets
	 * the generic text. A first-step 29 is reported as a connection/send failure and every other
	 * non-zero code as a socket or crypto failure.
	 */
	public CommonVanResult reqAuthentication(String 단말ID, String 사업자등록번호)
	{
		CommonVanResult resultMap;
		try {
			int result =  fdkModule.POSDownload(단말ID,사업자등록번호,"1.0A");
			if(result == 0)
			{
				// The array has nine slots, and index 2 is read as the message appended to every
				// failure text.
				String[] 결과값 = new String[9];
				result = fdkModule.POSDownloadResult(결과값);
				String 응답거절메세지 = 결과값[2];
				// Null becomes an empty string so failure texts end in "()" rather than containing
				// the word null.
				응답거절메세지 = 응답거절메세지 != null ? 응답거절메세지 : "";
				if(result == 0)
				{
					resultMap = new CommonVanResult(true,응답거절메세지);
					resultMap.put("전표출력유무",결과값[0]);
					resultMap.put("응답코드",결과값[1]);
					resultMap.put("응답거절메시지",응답거절메세지);
					resultMap.put("제품번호",결과값[3]);
					resultMap.put("대표자명",결과값[4]);
					resultMap.put("가맹점명",결과값[5]);
					resultMap.put("가맹점주소",결과값[6]);
					resultMap.put("가맹점전화번호",결과값[7]);
					resultMap.put("대리점전화번호",결과값[8]);
				}
				else if(result == -100)
				{
					resultMap = new CommonVanResult(false,"거래 결과 없음("+응답거절메세지+")");
				}
				else if(result == -101)
				{
					resultMap = new CommonVanResult(false,"잘못된 업무 구분("+응답거절메세지+")");
				}
				else if(result == -1000)
				{
					resultMap = new CommonVanResult(false,"서버 거절 발생("+응답거절메세지+")");
				}
				else
				{
					resultMap = new CommonVanResult(false,"알 수 없는 오류("+응답거절메세지+")");
				}
			}
			else if(result == 29)
			{
				resultMap = new CommonVanResult(false,"서버 연결 및 전송실패");
			}
			else
			{
				resultMap = new CommonVanResult(false,"소켓 생성,암/복호화 실패");
			}
		}
		catch (Exception e)
		{
			// Any exception, from the module or a null argument, is turned into a failure whose
			// message is the exception's toString, so callers never see a throw.
			resultMap = new CommonVanResult(false,e.toString());
		}
		return resultMap;
	}
	public CommonVanResult reqCashApproval(String 단말기번호,String 일련번호,String 발급구분,ITax tax)
	{
		CommonVanResult resultMap;
		try {
			// Both amounts are read as doubles and formatted with a ten-'#' pattern before going
			// to the module as strings; a null tax or amount throws here and ends in the catch.
			String 결제금액 = DataFormat.format(tax.getTotalAmount().doubleValue(),"##########");
			String 부가세 = DataFormat.format(tax.getTaxAmount().doubleValue(),"##########");
			String 키인정보 = "K";

			// Entry type is chosen by length alone: an 일련번호 of 16 or more characters sends "S",
			// while a shorter one, such as 11 characters, keeps "K"; a null 일련번호 throws into the
			// catch.
			if(일련번호.length()>=16)
			{
				키인정보 = "S";
			}

			// The fixed "0" fills the argument between the amount and the tax.
			int result =   fdkModule.CashAuth(단말기번호,일련번호,키인정보,발급구분,결제금액,"0",부가세);
			if(result == 0)
			{
				// Seven slots; index 4 is the message used in failure texts and stored on success.
				String[] 결과값 = new String[7];
				result = fdkModule.CashResult(결과값);
				String 응답거절메세지 = 결과값[4];
				응답거절메세지 = 응답거절메세지 != null ? 응답거절메세지 : "";
				if(result == 0)
				{
					resultMap = new CommonVanResult(true,응답거절메세지);
					resultMap.put("전표출력유무",결과값[0]);
					resultMap.put("응답코드",결과값[1]);
					resultMap.put("승인취소번호",결과값[2]);
					resultMap.put("승인취소일시",결과값[3]);
					resultMap.put("응답거절메시지",응답거절메세지);
					resultMap.put("DDC및DSC여부",결과값[5]);
					resultMap.put("공지사항",결과값[6]);
				}
				else if(result == -100)
				{
					resultMap = new CommonVanResult(false,"거래 결과 없음("+응답거절메세지+")");
				}
				else if(result == -101)
				{
					resultMap = new CommonVanResult(false,"잘못된 업무 구분("+응답거절메세지+")");
				}
				else if(result == -1000)
				{
					resultMap = new CommonVanResult(false,"서버 거절 발생("+응답거절메세지+")");
				}
				else
				{
					resultMap = new CommonVanResult(false,"알 수 없는 오류("+응답거절메세지+")");
				}
			}
			else if(result == 1)
			{
				// CashAuth codes 1 and -1 get their own texts here, unlike the download step; 29
				// and any other value follow.
				resultMap = new CommonVanResult(false,"자동 망취소 발생,거래취소 됨");
			}
			else if(result == -1)
			{
				resultMap = new CommonVanResult(false,"자동 망취소 실패(자체취소 필요)");
			}
			else if(result == 29)
			{
				resultMap = new CommonVanResult(false,"서버 연결 및 전송 실패");
			}
			else
			{
				resultMap = new CommonVanResult(false,"알 수 없는 오류");
			}
		}
		catch ( Exception e)
		{
			resultMap = new CommonVanResult(false,e.toString());
		}
		return resultMap;
	}

	/**
	 * Same flow as reqCashApproval but through CashCancelEx, which also takes the original
	 * approval number, original date and a reason; the reply is read with the same seven-slot
	 * CashResult. First-step codes 1 and -1 get no texts of their own here: only 29 is singled
	 * out, and every other non-zero value reports a socket or crypto failure.
	 */
	public CommonVanResult reqCashCancel(String 단말기번호,String 일련번호,String 발급구분,ITax tax,String 원승인번호,String 원거래일자,String 승인취소사유)
	{
		CommonVanResult resultMap;
		try {
			String 결제금액 = DataFormat.format(tax.getTotalAmount().doubleValue(),"##########");
			String 부가세 = DataFormat.format(tax.getTaxAmount().doubleValue(),"##########");
			String 키인정보 = "K";

			if(일련번호.length()>=16)
			{
				키인정보 = "S";
			}

			int result =   fdkModule.CashCancelEx(단말기번호,원승인번호,원거래일자,일련번호,키인정보,발급구분,결제금액,"0",부가세,승인취소사유);
			if(result == 0)
			{
				String[] 결과값 = new String[7];
				result = fdkModule.CashResult(결과값);
				String 응답거절메세지 = 결과값[4];
				응답거절메세지 = 응답거절메세지 != null ? 응답거절메세지 : "";
				if(result == 0)
				{
					resultMap = new CommonVanResult(true,응답거절메세지);
					resultMap.put("전표출력유무",결과값[0]);
					resultMap.put("응답코드",결과값[1]);
					resultMap.put("승인취소번호",결과값[2]);
					resultMap.put("승인취소일시",결과값[3]);
					resultMap.put("응답거절메시지",응답거절메세지);
					resultMap.put("DDC및DSC여부",결과값[5]);
					resultMap.put("공지사항",결과값[6]);
				}
				else if(result == -100)
				{
					resultMap = new CommonVanResult(false,"거래 결과 없음("+응답거절메세지+")");
				}
				else if(result == -101)
				{
					resultMap = new CommonVanResult(false,"잘못된 업무 구분("+응답거절메세지+")");
				}
				else if(result == -1000)
				{
					resultMap = new CommonVanResult(false,"서버 거절 발생("+응답거절메세지+")");
				}
				else
				{
					resultMap = new CommonVanResult(false,"알 수 없는 오류("+응답거절메세지+")");
				}
			}
			else if(result == 29)
			{
				resultMap = new CommonVanResult(false,"서버 연결 및 전송 실패");
			}
			else
			{
				resultMap = new CommonVanResult(false,"소켓 생성,암/복호화 실패");
			}
		}
		catch ( Exception e)
		{
			resultMap = new CommonVanResult(false,e.toString());
		}
		return resultMap;
	}

	/**
	 * Encodes the signature first; if that yields null or an empty string, CreditAuth is never
	 * called. Otherwise the card number, installment count and amounts go out with fixed "S" and
	 * "0" values and three empty strings, and a zero reply is read into 21 slots, with index 7 as
	 * the message.
	 */
	public CommonVanResult reqCardApproval(String 단말기번호,String 카드번호,String 할부개월수,ITax tax,byte[] signbyte)
	{
		CommonVanResult resultMap;
		try {
			String 결제금액 = DataFormat.format(tax.getTotalAmount().doubleValue(),"##########");
			String 부가세 = DataFormat.format(tax.getTaxAmount().doubleValue(),"##########");
			String 전자서명데이터 = signDataBitmaptoByte(signbyte,카드번호);
			if(전자서명데이터==null || 전자서명데이터.equals(""))
			{
				resultMap = new CommonVanResult(false,"서명정보를 암호화 하지 못했습니다.");
			}
			else
			{
				int result =   fdkModule.CreditAuth(단말기번호,카드번호,"S",할부개월수,결제금액,부가세,"0","","","",전자서명데이터);
				if(result == 0)
				{
					String[] 결과값 = new String[21];
					result = fdkModule.CreditResult(결과값);
					String 응답거절메세지 = 결과값[7];
					응답거절메세지 = 응답거절메세지 != null ? 응답거절메세지 : "";
					if(result == 0)
					{
						resultMap = new CommonVanResult(true,응답거절메세지);
						resultMap.put("전표출력유무",결과값[0]);
						resultMap.put("응답코드",결과값[1]);
						resultMap.put("승인취소번호",결과값[2]);
						resultMap.put("승인취소일시",결과값[3]);
						resultMap.put("카드사가맹점번호",결과값[4]);
						resultMap.put("DDC및DSC여부",결과값[5]);
						resultMap.put("전표번호",결과값[6]);
						resultMap.put("응답거절메시지",응답거절메세지);
						resultMap.put("카드명",결과값[8]);
						resultMap.put("발급사코드",결과값[9]);
						resultMap.put("발급사명",결과값[10]);
						resultMap.put("매입사코드",결과값[11]);
						resultMap.put("매입사명",결과값[12]);
						resultMap.put("선불카드잔액",결과값[13]);
						resultMap.put("공지사항",결과값[14]);
						resultMap.put("포인트카드응답코드",결과값[15]);
						resultMap.put("포인트카드고객명",결과값[16]);
						resultMap.put("포인트카드적립포인트",결과값[17]);
						resultMap.put("포인트카드누적포인트",결과값[18]);
						resultMap.put("포인트카드가용포인트",결과값[19]);
						resultMap.put("알림메시지",결과값[20]);

					}
					else if(result == -100)
					{
						resultMap = new CommonVanResult(false,"거래 결과 없음("+응답거절메세지+")");
					}
					else if(result == -101)
					{
						resultMap = new CommonVanResult(false,"잘못된 업무 구분("+응답거절메세지+")");
					}
					else if(result == -1000)
					{
						resultMap = new CommonVanResult(false,"서버 거절 발생("+응답거절메세지+")");
					}
					else
					{
						resultMap = new CommonVanResult(false,"알 수 없는 오류("+응답거절메세지+")");
					}
				}
				else if(result == 1)
				{
					resultMap = new CommonVanResult(false,"자동 망취소 발생,거래취소 됨");
				}
				else if(result == -1)
				{
					resultMap = new CommonVanResult(false,"자동 망취소 실패(자체취소 필요)");
				}
				else if(result == 29)
				{
					resultMap = new CommonVanResult(false,"서버 연결 및 전송 실패");
				}
				else
				{
					resultMap = new CommonVanResult(false,"소켓 생성,암/복호화 실패");
				}
			}
		}
		catch ( Exception e)
		{
			resultMap = new CommonVanResult(false,e.toString());
		}
		finally
		{
			try {
				// Runs on every path, including the early signature failure and caught exceptions;
				// File.delete returns false when sign.png is absent, and a null context throws
				// into the empty catch, so cleanup never changes the returned result.
				new File(context.getExternalCacheDir(), "sign.png").delete();
			}
			catch (Exception e)
			{

			}
		}
		return resultMap;
	}
	/**
	 * Writes the bitmap as PNG to sign.png in the external cache directory, replacing any earlier
	 * file, and returns what compress reported; any exception leaves false. The quality value 80
	 * has no effect because Android treats PNG as lossless.
	 */
	private boolean saveImage(Bitmap bitmap)
	{
		File file = new File(context.getExternalCacheDir(), "sign.png");
		FileOutputStream out = null;
		boolean result = false;
		try {
			out = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
		}
		catch (Exception e)
		{

		}
		finally
		{
			try
			{
				// If the stream never opened, out is null and this call throws into the empty
				// catch below.
				out.close();
			}
			catch (Exception e)
			{

			}
		}
		return result;
	}
	/**
	 * Asks the module to build encoded signature data from the raw bytes and card number into a
	 * one-slot array; returns that string on code 0 and null for any other code.
	 */
	private String signDataBitmaptoByte(byte[] signbyte,String 카드번호)
	{
		String[] strResult1 = new String[1];
		int r = fdkModule.MakeESignDataEx(signbyte, 카드번호, strResult1);
		if(r==0)
		{
			return strResult1[0];
		}
		return null;
	}
	/**
	 * Mirrors reqCardApproval through CreditCacel, with the original approval number and date
	 * added. On success the message is the fixed "성공" rather than the server text, which is still
	 * stored under 응답거절메시지; first-step codes 1 and -1 are not singled out and fall to the
	 * socket/crypto text.
	 */
	public CommonVanResult reqCardCancel(String 단말기번호,String 카드번호, String 할부개월수,ITax tax,String 원승인번호,String 원거래일자,byte[] signbyte)
	{
		CommonVanResult resultMap;
		try {
			String 결제금액 = DataFormat.format(tax.getTotalAmount().doubleValue(),"##########");
			String 부가세 = DataFormat.format(tax.getTaxAmount().doubleValue(),"##########");
			String 전자서명데이터 = signDataBitmaptoByte(signbyte,카드번호);
			if(전자서명데이터==null || 전자서명데이터.equals(""))
			{
				resultMap = new CommonVanResult(false,"서명정보를 암호화 하지 못했습니다.");
			}
			else
			{
				int result =   fdkModule.CreditCacel(단말기번호,원승인번호,원거래일자,카드번호,"S",할부개월수,결제금액,부가세,"0","","","",전자서명데이터);
				if(result == 0)
				{
					String[] 결과값 = new String[21];
					result = fdkModule.CreditResult(결과값);
					String 응답거절메세지 = 결과값[7];
					응답거절메세지 = 응답거절메세지 != null ? 응답거절메세지 : "";
					if(result == 0)
					{
						resultMap = new CommonVanResult(true,"성공");
						resultMap.put("전표출력유무",결과값[0]);
						resultMap.put("응답코드",결과값[1]);
						resultMap.put("승인취소번호",결과값[2]);
						resultMap.put("승인취소일시",결과값[3]);
						resultMap.put("카드사가맹점번호",결과값[4]);
						resultMap.put("DDC및DSC여부",결과값[5]);
						resultMap.put("전표번호",결과값[6]);
						resultMap.put("응답거절메시지",응답거절메세지);
						resultMap.put("카드명",결과값[8]);
						resultMap.put("발급사코드",결과값[9]);
						resultMap.put("발급사명",결과값[10]);
						resultMap.put("매입사코드",결과값[11]);
						resultMap.put("매입사명",결과값[12]);
						resultMap.put("선불카드잔액",결과값[13]);
						resultMap.put("공지사항",결과값[14]);
						resultMap.put("포인트카드응답코드",결과값[15]);
						resultMap.put("포인트카드고객명",결과값[16]);
						resultMap.put("포인트카드적립포인트",결과값[17]);
						resultMap.put("포인트카드누적포인트",결과값[18]);
						resultMap.put("포인트카드가용포인트",결과값[19]);
						resultMap.put("알림메시지",결과값[20]);
					}
					else if(result == -100)
					{
						resultMap = new CommonVanResult(false,"거래 결과 없음("+응답거절메세지+")");
					}
					else if(result == -101)
					{
						resultMap = new CommonVanResult(false,"잘못된 업무 구분("+응답거절메세지+")");
					}
					else if(result == -1000)
					{
						resultMap = new CommonVanResult(false,"서버 거절 발생("+응답거절메세지+")");
					}
					else
					{
						resultMap = new CommonVanResult(false,"알 수 없는 오류("+응답거절메세지+")");
					}
				}

				else if(result == 29)
				{
					resultMap = new CommonVanResult(false,"서버 연결 및 전송 실패");
				}
				else
				{
					resultMap = new CommonVanResult(false,"소켓 생성,암/복호화 실패");
				}
			}

		}
		catch ( Exception e)
		{
			resultMap = new CommonVanResult(false,e.toString());
		}
		finally
		{
			try
			{
				// Same cleanup as in reqCardApproval, run on every exit path.
				new File(context.getExternalCacheDir(), "sign.png").delete();
			}
			catch (Exception e)
			{

			}
		}
		return resultMap;
	}
	/**
	 * Scales the input to 128 by 64 (8192 pixels) and packs one bit per pixel into 256 ints of 32
	 * bits, then into 1024 bytes of bits only. A bit is 1 only when the scaled pixel's ARGB value
	 * equals _nBackgroundColor exactly, so edge pixels whose colors were blended by filtering
	 * count as 0.
	 */
	public byte[] bitmapTo1BitBitmap(Bitmap _bitmap, int _nBackgroundColor) {
		byte[] bBmp1bit = null;
		// 1bit 로 구성하기 위한 기본 변수
		Bitmap bmpSign = Bitmap.createScaledBitmap(_bitmap, 128, 64, true);
		int nHeight = bmpSign.getHeight();
		int nWidth = bmpSign.getWidth();

		int nBits[] = new int[256];
		int nBitsIndex = 0;
		int nBitPosition = 0;
		// Rows are walked from the bottom (y = 63) up, left to right, so each row fills exactly
		// four ints: row 63 uses nBits[0..3] and row 62 starts at nBits[4].
		for (int y = nHeight - 1; y >= 0; y--)
		{
			for (int x = 0; x < nWidth; x++)
			{
				// The index advances just before the 33rd bit is written, so after the last pixel
				// nBitPosition rests at 32 without stepping past nBits[255].
				if(nBitPosition == 32)
				{
					nBitsIndex++;
					nBitPosition = 0;
				}

				if(bmpSign.getPixel(x, y) == _nBackgroundColor)
				{
					// Position 0 is the most significant bit, and each case equals 0x80000000 >>>
					// nBitPosition. Example: pixel (33, 63) lands in nBits[1] at position 1,
					// setting 0x40000000, which becomes output byte 4 = 0x40.
					switch (nBitPosition)
					{
						case 0 : nBits[nBitsIndex] |= 0x80000000; break;
						case 1 : nBits[nBitsIndex] |= 0x40000000; break;
						case 2 : nBits[nBitsIndex] |= 0x20000000; break;
						case 3 : nBits[nBitsIndex] |= 0x10000000; break;
						case 4 : nBits[nBitsIndex] |= 0x08000000; break;
						case 5 : nBits[nBitsIndex] |= 0x04000000; break;
						case 6 : nBits[nBitsIndex] |= 0x02000000; break;
						case 7 : nBits[nBitsIndex] |= 0x01000000; break;
						case 8 : nBits[nBitsIndex] |= 0x00800000; break;
						case 9 : nBits[nBitsIndex] |= 0x00400000; break;
						case 10 : nBits[nBitsIndex] |= 0x00200000; break;
						case 11 : nBits[nBitsIndex] |= 0x00100000; break;
						case 12 : nBits[nBitsIndex] |= 0x00080000; break;
						case 13 : nBits[nBitsIndex] |= 0x00040000; break;
						case 14 : nBits[nBitsIndex] |= 0x00020000; break;
						case 15 : nBits[nBitsIndex] |= 0x00010000; break;
						case 16 : nBits[nBitsIndex] |= 0x00008000; break;
						case 17 : nBits[nBitsIndex] |= 0x00004000; break;
						case 18 : nBits[nBitsIndex] |= 0x00002000; break;
						case 19 : nBits[nBitsIndex] |= 0x00001000; break;
						case 20 : nBits[nBitsIndex] |= 0x00000800; break;
						case 21 : nBits[nBitsIndex] |= 0x00000400; break;
						case 22 : nBits[nBitsIndex] |= 0x00000200; break;
						case 23 : nBits[nBitsIndex] |= 0x00000100; break;
						case 24 : nBits[nBitsIndex] |= 0x00000080; break;
						case 25 : nBits[nBitsIndex] |= 0x00000040; break;
						case 26 : nBits[nBitsIndex] |= 0x00000020; break;
						case 27 : nBits[nBitsIndex] |= 0x00000010; break;
						case 28 : nBits[nBitsIndex] |= 0x00000008; break;
						case 29 : nBits[nBitsIndex] |= 0x00000004; break;
						case 30 : nBits[nBitsIndex] |= 0x00000002; break;
						case 31 : nBits[nBitsIndex] |= 0x00000001; break;
					}
				}
				nBitPosition++;
			} // end Width
		} // end Height
		bBmp1bit = new byte[1024];
		int nBmpOffset = 0;
		// 256 ints times 4 bytes fill the 1024-byte array exactly, with each int written high byte
		// first.
		for (int i = 0; i < nBits.length; i++)
		{
			System.arraycopy(intToByte(nBits[i]), 0, bBmp1bit, nBmpOffset, 4);
			nBmpOffset += 4;
		}
		return bBmp1bit;
	}
	// big-endian byte order
	private byte[] intToByte(int nBitData) {
		// Example: 0x80000001 becomes {0x80, 0x00, 0x00, 0x01}; each mask keeps one byte before
		// the unsigned shift moves it to the low position.
		byte[] result = new byte[4];

		result[3] = (byte) ((nBitData & 0xFF));
		result[2] = (byte) ((nBitData & 0xFF00) >>> 8);
		result[1] = (byte) ((nBitData & 0xFF0000) >>> 16);
		result[0] = (byte) ((nBitData & 0xFF000000) >>> 24);

		return result;
	}
}
