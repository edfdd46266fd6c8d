package kr.co.gallevel.apppay.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import kr.co.gallevel.apppay.common.table.SaleDatabase;
import kr.co.gallevel.apppay.common.table.Salepayment;
import kr.co.gallevel.apppay.exception.AppPayException;

/** Stores the refund of a sale: the refund row and the sale's link to it, together or not at all. */
public class RefundOrderCreater {
	private final Context context;
	private Salepayment salepayment;

	public RefundOrderCreater(Context context)
	{
		this.context = context;
	}

	public void setSalepayment(Salepayment salepayment)
	{
		this.salepayment = salepayment;
	}

	/** Inserts values as the refund row, with the original's amounts, and points the original at it. */
	public void createOrder(ContentValues values) throws AppPayException
	{
		ContentValues refund = new ContentValues(values);
		refund.put("signGaek", salepayment.getSignGaek());
		refund.put("mechPric", salepayment.getSupplyAmount().doubleValue());
		refund.put("mechVatn", salepayment.getTaxAmount().doubleValue());
		ContentValues link = new ContentValues();
		link.put("cancelSeqnNmbr", values.getAsString("seqnNmbr"));

		SaleDatabase database = new SaleDatabase(context);
		try
		{
			SQLiteDatabase db = database.getWritableDatabase();
			db.beginTransaction();
			try
			{
				db.insertOrThrow(SaleDatabase.TABLE, null, refund);
				if(db.update(SaleDatabase.TABLE, link, "seqnNmbr = ?", new String[] { salepayment.getSeqnNmbr() }) != 1)
				{
					throw new AppPayException("원거래가 없습니다: " + salepayment.getSeqnNmbr());
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		catch(SQLException e)
		{
			throw new AppPayException("환불 저장 실패", e);
		}
		finally
		{
			database.close();
		}
	}
}
