package kr.co.gallevel.common.van;

import java.util.HashMap;

/** Result of one VAN request: whether it was approved, its message and the response fields. */
public class CommonVanResult {
	private final boolean resultOk;
	private final String message;
	private final HashMap<String, String> values = new HashMap<String, String>();

	public CommonVanResult(boolean resultOk, String message)
	{
		this.resultOk = resultOk;
		this.message = message;
	}

	public boolean isResultOk()
	{
		return resultOk;
	}

	public String getMessage()
	{
		return message;
	}

	public void put(String key, String value)
	{
		values.put(key, value);
	}

	public String get(String key)
	{
		return values.get(key);
	}
}
