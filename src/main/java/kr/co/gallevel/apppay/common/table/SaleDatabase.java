package kr.co.gallevel.apppay.common.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one row of salepayment a sale, a cancel or a refund. signGubn is JA card, JC
 * card cancel, JG cash and JJ cash cancel; cancelSeqnNmbr stays empty until the sale is refunded.
 */
public class SaleDatabase extends SQLiteOpenHelper {
	public static final String TABLE = "salepayment";

	public SaleDatabase(Context context)
	{
		super(context, "apppay.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ "seqnNmbr TEXT PRIMARY KEY, vannSeqn TEXT DEFAULT '', signGubn TEXT NOT NULL,"
				+ " signDate TEXT DEFAULT '', signTime TEXT DEFAULT '',"
				+ " signGaek REAL DEFAULT 0, mechPric REAL DEFAULT 0, mechVatn REAL DEFAULT 0,"
				+ " cardNmbr TEXT DEFAULT '', cardTidn TEXT DEFAULT '', cardMnth TEXT DEFAULT '',"
				+ " cardAuth TEXT DEFAULT '', compName TEXT DEFAULT '', notice2 TEXT DEFAULT '',"
				+ " payCancelCode TEXT DEFAULT '', cancelSeqnNmbr TEXT DEFAULT '')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
