/*
 * Null-or-empty checks for String and for any CharSequence, plus shared newline and empty-string
 * constants.
 */
package com.ixvevio.core.utility;

public class StringUtil
{
    public static final String NEW_LINE = "\n";
    public static final String EMPTY = "";

    public static boolean isNullOrEmpty(final String str)
    {
        return str == null || str.isEmpty();
    }

    /**
     * Uses length() so the check also works for builders and other CharSequence types.
     */
    public static boolean isNullOrEmpty(final CharSequence str)
    {
        return str == null || str.length() == 0;
    }
}
