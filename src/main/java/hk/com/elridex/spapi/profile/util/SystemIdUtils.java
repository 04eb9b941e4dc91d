package hk.com.elridex.spapi.profile.util;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class SystemIdUtils 
{
	/**
	 * get broker id from system id
	 * 		(the part before '_' when the system id consists of exactly two parts)
	 * @param systemId system id
	 * @return broker id (if any)
	 */
	public static String getBrokerId(String systemId)
	{
		// StringUtils.split drops empty tokens, so "_X" or "X_" yield one part and an empty
		// result; null input gives a null array of length 0.
		String[] strArray = StringUtils.split(systemId, '_');
		
		if (ArrayUtils.getLength(strArray) == 2) // broker id present
			return strArray[0];
		else
			return StringUtils.EMPTY;
	}
}
