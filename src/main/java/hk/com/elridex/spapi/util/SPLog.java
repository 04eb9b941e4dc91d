/*
 * Thin wrapper over Android's Log: debug messages are written only while debugMode is true, and
 * error messages are always passed through.
 */
package hk.com.elridex.spapi.util;

import android.util.Log;

public class SPLog {
	public static boolean upgraded = true;
	public static boolean debugMode = false;

	public static void d(String tag, String msg) {

		if (debugMode) {
			Log.d(tag, msg);
		}

	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);

	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

}
