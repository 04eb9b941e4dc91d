package app.util;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class LocaleParser {

    /**
     * Get locale language prefix.
     *
     * @param locale Locale string
     * @return language code
     */
    public static String getLangPrefix(String locale) {
        // Null or empty input gives no tokens, so the length check below fails and "" is returned.
        String[] args = StringUtils.split(locale, '_');
        // Only a two-part value such as "en_US" yields a prefix; "en" or "zh_Hant_HK" give "".
        if (ArrayUtils.getLength(args) == 2) {
            return args[0];
        }

        return "";
    }

}
