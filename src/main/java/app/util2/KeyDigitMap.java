/*
 * Translates numeric input key codes into digit strings through a lookup table that is filled
 * once, when the class is loaded.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

public abstract class KeyDigitMap
{
	// Maps the input key codes 7 to 16 to the digits "0" to "9".
	private static Map digitMap = new HashMap();

	static
	{
		digitMap.put(Integer.valueOf(7), "0");
		digitMap.put(Integer.valueOf(8), "1");
		digitMap.put(Integer.valueOf(9), "2");
		digitMap.put(Integer.valueOf(10), "3");
		digitMap.put(Integer.valueOf(11), "4");
		digitMap.put(Integer.valueOf(12), "5");
		digitMap.put(Integer.valueOf(13), "6");
		digitMap.put(Integer.valueOf(14), "7");
		digitMap.put(Integer.valueOf(15), "8");
		digitMap.put(Integer.valueOf(16), "9");
	}

	public KeyDigitMap()
	{
	}

	public static String getDigit(int inputKey)
	{
		// Codes outside the table give null, so callers must handle a missing digit.
		return (String)digitMap.get(Integer.valueOf(inputKey));
	}
}
