package kr.co.gallevel.apppay.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * App-wide settings and state. The settings live in AppPayUserPrefs, where Auth saves them; the
 * parameters are handed between screens in memory.
 */
public class AppPay {
	public static final String USER_PREFERENCES = "AppPayUserPrefs";
	private static AppPay appPay;
	private final Context context;
	private final HashMap<String, Object> parameters = new HashMap<String, Object>();

	private AppPay(Context context)
	{
		this.context = context;
	}

	public static synchronized AppPay getInstance(Context pContext)
	{
		Context application = pContext.getApplicationContext();
		if(appPay == null || appPay.context != application)
		{
			appPay = new AppPay(application);
		}
		return appPay;
	}

	private SharedPreferences preferences()
	{
		return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The terminal id that Auth registered. */
	public String getDptId()
	{
		return preferences().getString("Dpt_Id", "");
	}

	public String getTypeCardReader()
	{
		return preferences().getString("TypeCardReader", "swipe");
	}

	/** A new sale number, one above the last; the counter is kept in the preferences. */
	public synchronized String createSeqnNmbr()
	{
		long next = preferences().getLong("SeqnNmbr", 0) + 1;
		preferences().edit().putLong("SeqnNmbr", next).commit();
		return String.format("%08d", next);
	}

	public synchronized Object getParameter(String key)
	{
		return parameters.get(key);
	}

	public synchronized void setParameter(String key, Object value)
	{
		parameters.put(key, value);
	}

	public synchronized void removeParameter(String key)
	{
		parameters.remove(key);
	}
}
