/*
 * Normalises stock codes and checks whether a code is exactly six letters.
 */
package app.util2;

import org.apache.commons.lang3.StringUtils;

public abstract class StockCodeUtils
{

	public StockCodeUtils()
	{
	}

	// Numeric codes are left-padded with zeros to four digits and get the ".HK" suffix.
	public static String normalizeStockCode(String code)
	{
		if(StringUtils.isNumeric(code))
		{
			StringBuilder ret = new StringBuilder();
			// "5" becomes "0005.HK". Codes of four or more digits get no padding, so "12345"
			// becomes "12345.HK".
			int i = 4 - code.length();
			for(int j = 0; j < i; j++)
				ret.append("0");

			return ret.append(code).append(".HK").toString();
		} else
		{
			// An empty code is not numeric and is returned as it is. A null code throws
			// NullPointerException here.
			return code.toUpperCase();
		}
	}

	public static boolean isSixLetterAlpha(String code)
	{
		// StringUtils.length treats null as 0, so a null code returns false.
		if(StringUtils.length(code) != 6)
			return false;
		else
			return StringUtils.isAlpha(code);
	}
}
