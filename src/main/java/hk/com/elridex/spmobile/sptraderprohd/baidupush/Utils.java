/*
 * Gives read access to the push log that is stored in the default shared preferences. It also
 * holds a static text cache that can be shared without touching preferences.
 */
package hk.com.elridex.spmobile.sptraderprohd.baidupush;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The log of Baidu push events kept for the login screen: the text is stored in the default
 * preferences under "log_text" and cached in logStringCache.
 */
public class Utils {
    /**
     * A static field, so every caller in the process sees the same text.
     */
    public static String logStringCache = "";

    public static String getLogText(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // If nothing has been stored under the key yet, the text returned is empty.
        return sp.getString("log_text", "");
    }
}
