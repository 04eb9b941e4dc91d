/*
 * Parses the part after '#' in a URL into key/value pairs and passes the resulting map to the
 * listener's onWebCommand. A URL with no '#', or with more than one '#' section, is ignored. The
 * listener is still called when the map ends up empty.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.util.Log;

import hk.com.elridex.spapi.util.SPLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;


public class UrlParamDispatcher {
    private final String logTag = this.getClass().getName();
    private LanguageChangeListener webCommandListener;

    public UrlParamDispatcher(LanguageChangeListener webCommandListener) {
        this.webCommandListener = webCommandListener;
    }

    public void dispatchParams(String url) {
        try {
            int index = StringUtils.indexOf(url, '#');
            if (index == -1) {
                return;
            }

            // StringUtils.split drops empty tokens, so a URL ending in '#' gives one token and is
            // ignored as well.
            String[] splitStrings = StringUtils.split(url, '#');
            if (splitStrings.length != 2) {
                return;
            }

            String paramString = splitStrings[1];
            String[] paramStrings = StringUtils.split(paramString, '&');
            Map<String, String> kvMap = new HashMap<String, String>();
            for (String pair : paramStrings) {
                // splitPreserveAllTokens keeps empty parts, so 'lang=' becomes key 'lang' with an
                // empty value, while 'a=b=c' gives three parts and is skipped. A later duplicate
                // key overwrites an earlier one.
                String[] kv = StringUtils.splitPreserveAllTokens(pair, '=');
                if (kv.length == 2) {
                    SPLog.d(logTag, "key=" + kv[0] + ", value=" + kv[1]);
                    kvMap.put(kv[0], kv[1]);
                }
            }
            if (this.webCommandListener != null) {
                this.webCommandListener.onWebCommand(kvMap);
            }
        } catch (Exception e) {
            SPLog.e(logTag, "Error: " + Log.getStackTraceString(e));
        }
    }
}
