package kr.co.gallevel.apppay.common.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import kr.co.gallevel.apppay.exception.AppPayException;
import kr.co.gallevel.common.tax.ITax;

/** One stored sale, read by its seqnNmbr. A sale that is not stored reads as empty. */
public class Salepayment implements ITax {
	private final Context context;
	private final String seqnNmbr;
	private String vannSeqn = "", signGubn = "", signDate = "", signTime = "";
	private double signGaek, mechPric, mechVatn;
	private String cardNmbr = "", cardTidn = "", cardMnth = "", cardAuth = "", compName = "", notice2 = "";

	public Salepayment(Context context, String seqnNmbr)
	{
		this.context = context;
		this.seqnNmbr = seqnNmbr;
		SaleDatabase database = new SaleDatabase(context);
		try
		{
			Cursor c = database.getReadableDatabase().query(SaleDatabase.TABLE, null, "seqnNmbr = ?",
					new String[] { seqnNmbr }, null, null, null);
			if(c.moveToFirst())
			{
				vannSeqn = c.getString(c.getColumnIndexOrThrow("vannSeqn"));
				signGubn = c.getString(c.getColumnIndexOrThrow("signGubn"));
				signDate = c.getString(c.getColumnIndexOrThrow("signDate"));
				signTime = c.getString(c.getColumnIndexOrThrow("signTime"));
				signGaek = c.getDouble(c.getColumnIndexOrThrow("signGaek"));
				mechPric = c.getDouble(c.getColumnIndexOrThrow("mechPric"));
				mechVatn = c.getDouble(c.getColumnIndexOrThrow("mechVatn"));
				cardNmbr = c.getString(c.getColumnIndexOrThrow("cardNmbr"));
				cardTidn = c.getString(c.getColumnIndexOrThrow("cardTidn"));
				cardMnth = c.getString(c.getColumnIndexOrThrow("cardMnth"));
				cardAuth = c.getString(c.getColumnIndexOrThrow("cardAuth"));
				compName = c.getString(c.getColumnIndexOrThrow("compName"));
				notice2 = c.getString(c.getColumnIndexOrThrow("notice2"));
			}
			c.close();
		}
		finally
		{
			database.close();
		}
	}

	/** Writes the cash receipt's fields (date, time, ID number, type, approval number) into this sale. */
	public void changeCashReceipt(ContentValues values) throws AppPayException
	{
		SaleDatabase database = new SaleDatabase(context);
		try
		{
			int rows = database.getWritableDatabase().update(SaleDatabase.TABLE, values, "seqnNmbr = ?",
					new String[] { seqnNmbr });
			if(rows != 1)
			{
				throw new AppPayException("저장된 거래가 없습니다: " + seqnNmbr);
			}
		}
		catch(SQLException e)
		{
			throw new AppPayException("현금영수증 저장 실패", e);
		}
		finally
		{
			database.close();
		}
	}

	public BigDecimal getTotalAmount()
	{
		return BigDecimal.valueOf(signGaek);
	}

	public BigDecimal getSupplyAmount()
	{
		return BigDecimal.valueOf(mechPric);
	}

	public BigDecimal getTaxAmount()
	{
		return BigDecimal.valueOf(mechVatn);
	}

	public String getSeqnNmbr()
	{
		return seqnNmbr;
	}

	public String getVannSeqn()
	{
		return vannSeqn;
	}

	public String getSignGubn()
	{
		return signGubn;
	}

	public String getSignDate()
	{
		return signDate;
	}

	public String getSignTime()
	{
		return signTime;
	}

	public double getSignGaek()
	{
		return signGaek;
	}

	public String getCardNmbr()
	{
		return cardNmbr;
	}

	public String getCardTidn()
	{
		return cardTidn;
	}

	public String getCardMnth()
	{
		return cardMnth;
	}

	public String getCardAuth()
	{
		return cardAuth;
	}

	public String getCompName()
	{
		return compName;
	}

	public String getNotice2()
	{
		return notice2;
	}
}
