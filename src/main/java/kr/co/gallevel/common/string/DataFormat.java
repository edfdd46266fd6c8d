package kr.co.gallevel.common.string;

import java.text.DecimalFormat;

public class DataFormat {
	/** Formats a number with a DecimalFormat pattern, e.g. "###,###,###". */
	public static String format(double value, String pattern)
	{
		return new DecimalFormat(pattern).format(value);
	}
}
