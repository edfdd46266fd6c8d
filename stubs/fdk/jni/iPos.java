/*
 * Stand-in for the VAN's native module fdk.jni.iPos and for the VAN server behind it.
 * It opens no connection: the address passed to InitWithConfig is only kept, and every
 * request is answered here, from the terminal table and the approvals remembered below.
 *
 * Registered terminals (단말기ID / 사업자번호 / 가맹점명 / 대표자명):
 *   1000100001 / 1234567890 / 셀델리아 마트 / 홍길동
 *   1000100002 / 2208112345 / 한빛 문구 / 김영희
 */
package fdk.jni;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class iPos
{
	// Module return codes
	private static final int SENT = 0, SEND_FAILED = 29;
	private static final int APPROVED = 0, NO_RESULT = -100, REFUSED = -1000;

	// Request kinds; an approval is remembered as CASH or CREDIT
	private static final int NONE = 0, DOWNLOAD = 1, CASH = 2, CREDIT = 3;

	// Result array sizes and the slot of the message in each
	private static final int DOWNLOAD_SLOTS = 9, DOWNLOAD_MSG = 2;
	private static final int CASH_SLOTS = 7, CASH_MSG = 4;
	private static final int CREDIT_SLOTS = 21, CREDIT_MSG = 7;

	private static final String OK_CODE = "0000";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyMMddHHmmss");

	// tid, 사업자번호, 제품번호, 대표자명, 가맹점명, 가맹점주소, 가맹점전화번호, 대리점전화번호
	private static final String[][] TERMINALS =
	{
		{ "1000100001", "1234567890", "FDK-POS-1.0A", "홍길동", "셀델리아 마트", "서울특별시 중구 세종대로 110", "02-123-4567", "1588-0000" },
		{ "1000100002", "2208112345", "FDK-POS-1.0A", "김영희", "한빛 문구", "부산광역시 해운대구 해운대로 264", "051-987-6543", "1588-0000" },
	};

	// By first card digit: 카드명, 발급사코드, 발급사명, 매입사코드, 매입사명
	private static final String[] VISA = { "VISA", "04", "비자카드", "04", "비자카드" };
	private static final String[] MASTER = { "MASTER", "05", "마스터카드", "05", "마스터카드" };
	private static final String[] BC = { "BC", "01", "비씨카드", "01", "비씨카드" };
	private static final String[] DOMESTIC = { "국내카드", "99", "국내카드", "99", "국내카드" };

	// One approval the server gave (whether it was cancelled is kept in CANCELLED)
	private record Approval(int kind, String date, long amount, String holder)
	{
	}

	// A refusal: response code and message
	private static final class Refusal extends Exception
	{
		private static final long serialVersionUID = 1L;
		final String code;

		Refusal(String code, String message)
		{
			super(message, null, false, false);
			this.code = code;
		}
	}

	// Server state, shared like a real server: approvals by number, and the number counter
	private static final Map<String, Approval> APPROVALS = new HashMap<>();
	private static final Set<String> CANCELLED = new HashSet<>();
	private static int counter = 0;

	// Module state: the kept address and the one pending result
	private String ip;
	private int port;
	private String name;
	private int pendingKind = NONE;
	private boolean pendingApproved;
	private String[] pending;

	public iPos()
	{
	}

	public synchronized int InitWithConfig(String ip, int port, String name)
	{
		this.ip = ip;
		this.port = port;
		this.name = name;
		return 0;
	}

	public synchronized int POSDownload(String tid, String bizNo, String version)
	{
		if(!hasAddress())
		{
			return dropPending();
		}
		String[] t = terminal(tid);
		if(t == null || !t[1].equals(bizNo))
		{
			hold(DOWNLOAD, false, refusal(DOWNLOAD_SLOTS, DOWNLOAD_MSG,
				new Refusal("8001", "등록되지 않은 단말기입니다(단말기 " + nz(tid) + ")")));
			return SENT;
		}
		hold(DOWNLOAD, true, new String[] { "Y", OK_CODE, "정상처리", t[2], t[3], t[4], t[5], t[6], t[7] });
		return SENT;
	}

	public synchronized int POSDownloadResult(String[] r)
	{
		return take(DOWNLOAD, r);
	}

	public synchronized int CashAuth(String tid, String idNumber, String keyIn, String kind, String amount, String serviceCharge, String tax)
	{
		if(!hasAddress())
		{
			return dropPending();
		}
		try
		{
			long amt = checkCash(tid, idNumber, keyIn, kind, amount, serviceCharge, tax);
			String[] issued = approve(CASH, amt, idNumber);
			hold(CASH, true, cashAnswer(issued, "정상승인"));
		}
		catch (Refusal e)
		{
			hold(CASH, false, refusal(CASH_SLOTS, CASH_MSG, e));
		}
		return SENT;
	}

	public synchronized int CashCancelEx(String tid, String origApproval, String origDate, String idNumber, String keyIn, String kind, String amount, String serviceCharge, String tax, String reason)
	{
		if(!hasAddress())
		{
			return dropPending();
		}
		try
		{
			long amt = checkCash(tid, idNumber, keyIn, kind, amount, serviceCharge, tax);
			check("1".equals(reason) || "2".equals(reason) || "3".equals(reason), "8107", "취소사유 오류");
			String[] issued = cancel(CASH, origApproval, origDate, amt, idNumber);
			hold(CASH, true, cashAnswer(issued, "정상취소"));
		}
		catch (Refusal e)
		{
			hold(CASH, false, refusal(CASH_SLOTS, CASH_MSG, e));
		}
		return SENT;
	}

	public synchronized int CashResult(String[] r)
	{
		return take(CASH, r);
	}

	public synchronized int CreditAuth(String tid, String cardNo, String keyIn, String months, String amount, String tax, String serviceCharge, String s1, String s2, String s3, String signData)
	{
		if(!hasAddress())
		{
			return dropPending();
		}
		try
		{
			long amt = checkCredit(tid, cardNo, keyIn, months, amount, tax, serviceCharge, signData);
			String[] issued = approve(CREDIT, amt, cardNo);
			hold(CREDIT, true, creditAnswer(issued, tid, cardNo, "정상승인"));
		}
		catch (Refusal e)
		{
			hold(CREDIT, false, refusal(CREDIT_SLOTS, CREDIT_MSG, e));
		}
		return SENT;
	}

	public synchronized int CreditCacel(String tid, String origApproval, String origDate, String cardNo, String keyIn, String months, String amount, String tax, String serviceCharge, String s1, String s2, String s3, String signData)
	{
		if(!hasAddress())
		{
			return dropPending();
		}
		try
		{
			long amt = checkCredit(tid, cardNo, keyIn, months, amount, tax, serviceCharge, signData);
			String[] issued = cancel(CREDIT, origApproval, origDate, amt, cardNo);
			hold(CREDIT, true, creditAnswer(issued, tid, cardNo, "정상취소"));
		}
		catch (Refusal e)
		{
			hold(CREDIT, false, refusal(CREDIT_SLOTS, CREDIT_MSG, e));
		}
		return SENT;
	}

	public synchronized int CreditResult(String[] r)
	{
		return take(CREDIT, r);
	}

	// The 1024-byte 128x64 1-bit sign image, as upper-case hex
	public synchronized int MakeESignDataEx(byte[] sign, String cardNo, String[] out)
	{
		if(sign == null || sign.length != 1024 || out == null || out.length == 0)
		{
			return -1;
		}
		StringBuilder hex = new StringBuilder(sign.length * 2);
		for(byte b : sign)
		{
			hex.append(String.format("%02X", b & 0xFF));
		}
		out[0] = hex.toString();
		return 0;
	}

	// --- request checks ---

	// Checks a cash request's own fields; returns the amount
	private static long checkCash(String tid, String idNumber, String keyIn, String kind, String amount, String serviceCharge, String tax) throws Refusal
	{
		check(terminal(tid) != null, "8001", "미등록 단말기");
		check(digits(idNumber, 10, 19), "8101", "식별번호 오류");
		check("K".equals(keyIn) || "S".equals(keyIn), "8102", "입력구분 오류");
		check("00".equals(kind) || "01".equals(kind), "8103", "발급구분 오류");
		long amt = number(amount);
		check(amt >= 1, "8104", "금액 오류");
		check(number(serviceCharge) >= 0, "8105", "봉사료 오류");
		long vat = number(tax);
		check(vat >= 0 && vat <= amt, "8106", "부가세 오류");
		return amt;
	}

	// Checks a credit request's own fields; returns the amount
	private static long checkCredit(String tid, String cardNo, String keyIn, String months, String amount, String tax, String serviceCharge, String signData) throws Refusal
	{
		check(terminal(tid) != null, "8001", "미등록 단말기");
		check(digits(cardNo, 13, 19) && luhn(cardNo), "8201", "카드번호 오류");
		check("S".equals(keyIn) || "K".equals(keyIn), "8202", "입력구분 오류");
		long m = digits(months, 1, 2) ? Long.parseLong(months) : -1;
		check(m == 0 || (m >= 2 && m <= 36), "8203", "할부개월 오류");
		long amt = number(amount);
		check(amt >= 1, "8204", "금액 오류");
		long vat = number(tax);
		check(vat >= 0 && vat <= amt, "8205", "부가세 오류");
		check(number(serviceCharge) >= 0, "8206", "봉사료 오류");
		check(signData != null && !signData.isEmpty(), "8207", "서명 데이터 없음");
		return amt;
	}

	private static void check(boolean ok, String code, String message) throws Refusal
	{
		if(!ok)
		{
			throw new Refusal(code, message);
		}
	}

	// --- server records ---

	// Gives and remembers a new approval; returns { number, yyMMddHHmmss }
	private static synchronized String[] approve(int kind, long amount, String holder)
	{
		String[] issued = issue();
		APPROVALS.put(issued[0], new Approval(kind, issued[1].substring(0, 6), amount, holder));
		return issued;
	}

	// Cancels an earlier approval of the same kind; returns the cancel's { number, yyMMddHHmmss }
	private static synchronized String[] cancel(int kind, String origApproval, String origDate, long amount, String holder) throws Refusal
	{
		Approval orig = APPROVALS.get(nz(origApproval));
		check(orig != null && orig.kind() == kind, "8301", "원거래 없음");
		check(orig.date().equals(origDate), "8302", "원거래일자 불일치");
		check(orig.amount() == amount, "8303", "원거래 금액 불일치");
		check(kind != CREDIT || orig.holder().equals(holder), "8304", "원거래 카드번호 불일치");
		check(!CANCELLED.contains(origApproval), "8305", "이미 취소된 거래");
		CANCELLED.add(origApproval);
		return issue();
	}

	// Next 8-digit number from the shared counter, with the current date-time
	private static synchronized String[] issue()
	{
		counter = counter % 99999999 + 1;
		return new String[] { String.format("%08d", counter), LocalDateTime.now().format(STAMP) };
	}

	private static String[] terminal(String tid)
	{
		for(String[] t : TERMINALS)
		{
			if(t[0].equals(tid))
			{
				return t;
			}
		}
		return null;
	}

	// --- answers ---

	private static String[] cashAnswer(String[] issued, String message)
	{
		return new String[] { "Y", OK_CODE, issued[0], issued[1], message, "N", "" };
	}

	private static String[] creditAnswer(String[] issued, String tid, String cardNo, String message)
	{
		String[] card = cardNo.charAt(0) == '4' ? VISA : cardNo.charAt(0) == '5' ? MASTER : cardNo.charAt(0) == '9' ? BC : DOMESTIC;
		// 카드사가맹점번호 is fixed per terminal; 전표번호 follows the counter
		return new String[] { "Y", OK_CODE, issued[0], issued[1], "70" + tid.substring(tid.length() - 6), "N",
			issued[0].substring(2), message, card[0], card[1], card[2], card[3], card[4], "", "", "", "", "", "", "", "" };
	}

	// A refused answer: 전표출력 N, the code, the message in its slot
	private static String[] refusal(int slots, int messageSlot, Refusal e)
	{
		String[] r = blank(slots);
		r[0] = "N";
		r[1] = e.code;
		r[messageSlot] = e.getMessage();
		return r;
	}

	private static String[] blank(int slots)
	{
		String[] r = new String[slots];
		Arrays.fill(r, "");
		return r;
	}

	// --- pending result ---

	private boolean hasAddress()
	{
		return ip != null && !ip.isEmpty();
	}

	// Nothing was sent, so nothing is pending
	private int dropPending()
	{
		pendingKind = NONE;
		pending = null;
		return SEND_FAILED;
	}

	private void hold(int kind, boolean approved, String[] answer)
	{
		pendingKind = kind;
		pendingApproved = approved;
		pending = answer;
	}

	private int take(int kind, String[] r)
	{
		if(pendingKind != kind || r == null)
		{
			return NO_RESULT;
		}
		System.arraycopy(pending, 0, r, 0, Math.min(pending.length, r.length));
		int result = pendingApproved ? APPROVED : REFUSED;
		pendingKind = NONE;
		pending = null;
		return result;
	}

	// --- field helpers ---

	private static String nz(String s)
	{
		return s == null ? "" : s;
	}

	private static boolean digits(String s, int min, int max)
	{
		return s != null && s.length() >= min && s.length() <= max && s.chars().allMatch(c -> c >= '0' && c <= '9');
	}

	// A whole non-negative number of up to 12 digits, else -1
	private static long number(String s)
	{
		return digits(s, 1, 12) ? Long.parseLong(s) : -1;
	}

	private static boolean luhn(String cardNo)
	{
		int sum = 0;
		boolean twice = false;
		for(int i = cardNo.length() - 1; i >= 0; i--)
		{
			int d = cardNo.charAt(i) - '0';
			if(twice)
			{
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
