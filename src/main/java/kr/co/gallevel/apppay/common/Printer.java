package kr.co.gallevel.apppay.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import kr.co.gallevel.apppay.common.printer.PrinterConnection;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.common.string.DataFormat;

/**
 * Prints the receipt of a stored sale on the connected receipt printer (ESC/POS, EUC-KR): the
 * franchise that Auth registered, the sale, and the signature when one is set.
 */
public class Printer {
	private static final Charset EUC_KR = Charset.forName("EUC-KR");
	private static final String LINE = "--------------------------------\n";
	private final Context context;
	private boolean nice;
	private byte[] signImage;

	public Printer(Context context)
	{
		this.context = context;
	}

	/** A nice receipt prints the franchise name large. */
	public Printer setNice(boolean nice)
	{
		this.nice = nice;
		return this;
	}

	/** The 128x64 1-bit image of FdkVan.bitmapTo1BitBitmap: rows bottom first, 1 for background. */
	public Printer setSignImage(byte[] signImage)
	{
		this.signImage = signImage;
		return this;
	}

	/** The receipt's text, the franchise name on its first line; the MMS receipt sends the same text. */
	public String receiptText(String seqnNmbr)
	{
		SharedPreferences settings = context.getSharedPreferences(AppPay.USER_PREFERENCES, Context.MODE_PRIVATE);
		Salepayment sale = new Salepayment(context, seqnNmbr);
		boolean card = sale.getSignGubn().equals("JA") || sale.getSignGubn().equals("JC");
		String date = sale.getSignDate() + sale.getSignTime();

		StringBuilder text = new StringBuilder(settings.getString("FranchiseID", "")).append('\n');
		text.append("대표자 : ").append(settings.getString("Representative", "")).append('\n');
		text.append("사업자번호 : ").append(settings.getString("FranchiseNum", "")).append('\n');
		text.append("전화번호 : ").append(settings.getString("FranchiseTel", "")).append('\n');
		text.append("주소 : ").append(settings.getString("FranchiseAddress", "")).append('\n');
		text.append("단말기번호 : ").append(settings.getString("Dpt_Id", "")).append('\n');
		text.append(LINE);
		text.append('[').append(kind(sale.getSignGubn())).append("]\n");
		text.append("거래일시 : ").append(date.substring(0, 2)).append('.').append(date.substring(2, 4)).append('.')
				.append(date.substring(4, 6)).append(' ').append(date.substring(6, 8)).append(':')
				.append(date.substring(8, 10)).append(':').append(date.substring(10, 12)).append('\n');
		if(card)
		{
			text.append("카드번호 : ").append(sale.getCardTidn()).append('\n');
			text.append("카드사 : ").append(sale.getCompName()).append('\n');
			text.append("할부 : ").append(sale.getCardMnth().matches("0*") ? "일시불" : sale.getCardMnth() + "개월").append('\n');
		}
		else if(!sale.getCardTidn().equals(""))
		{
			text.append("식별번호 : ").append(sale.getCardTidn()).append('\n');
		}
		if(!sale.getCardAuth().equals(""))
		{
			text.append("승인번호 : ").append(sale.getCardAuth()).append('\n');
		}
		text.append(LINE);
		text.append("공급가액 : ").append(won(sale.getSupplyAmount().doubleValue())).append('\n');
		text.append("부가세 : ").append(won(sale.getTaxAmount().doubleValue())).append('\n');
		text.append("합계 : ").append(won(sale.getTotalAmount().doubleValue())).append('\n');
		if(!sale.getNotice2().equals(""))
		{
			text.append(LINE).append(sale.getNotice2()).append('\n');
		}
		return text.toString();
	}

	private static String kind(String signGubn)
	{
		switch(signGubn)
		{
		case "JA": return "신용승인";
		case "JC": return "신용취소";
		case "JG": return "현금";
		case "JJ": return "현금취소";
		default: return signGubn;
		}
	}

	private static String won(double amount)
	{
		return DataFormat.format(amount, "###,###,##0") + "원";
	}

	public void print(String seqnNmbr)
	{
		String text = receiptText(seqnNmbr);
		int nameEnd = text.indexOf('\n') + 1;
		ByteArrayOutputStream receipt = new ByteArrayOutputStream();
		receipt.write(new byte[] { 0x1B, 0x40 }, 0, 2); // ESC @: initialize
		if(nice)
		{
			receipt.write(new byte[] { 0x1B, 0x21, 0x30 }, 0, 3); // ESC !: double height and width
		}
		byte[] name = text.substring(0, nameEnd).getBytes(EUC_KR);
		receipt.write(name, 0, name.length);
		receipt.write(new byte[] { 0x1B, 0x21, 0x00 }, 0, 3);
		byte[] body = text.substring(nameEnd).getBytes(EUC_KR);
		receipt.write(body, 0, body.length);
		if(signImage != null)
		{
			// GS v 0: a raster of 16 bytes by 64 rows, top row first, 1 for a black dot
			receipt.write(new byte[] { 0x1D, 0x76, 0x30, 0x00, 16, 0, 64, 0 }, 0, 8);
			for(int row = 63; row >= 0; row--)
			{
				for(int i = 0; i < 16; i++)
				{
					receipt.write(~signImage[row * 16 + i]);
				}
			}
		}
		receipt.write(new byte[] { 0x1B, 0x64, 4, 0x1D, 0x56, 1 }, 0, 6); // feed 4 lines, cut
		try
		{
			OutputStream out = new PrinterConnection(context).getOutputStream();
			out.write(receipt.toByteArray());
			out.flush();
		}
		catch(IOException e)
		{
			Toast.makeText(context, "영수증 출력에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	}
}
