/*
 * Single shared logger that sends formatted lines to Android's log under "IxveVio.<tag>"; debug
 * lines pass a runtime switch, while errors and exceptions are always written.
 */
package com.ixvevio.core.utility;

import android.util.Log;

import java.util.Locale;

/**
 * The chart library's log: debug lines, errors and caught exceptions go to Android's log under a
 * "IxveVio" tag.
 */
public final class IxveVioDebugLogger {
    private static final String TAG = "IxveVio";
    private static final IxveVioDebugLogger INSTANCE = new IxveVioDebugLogger();

    /**
     * Volatile, so a switch made on one thread is seen by logging calls on other threads.
     */
    private volatile boolean debugLogging;

    private IxveVioDebugLogger() {
    }

    public static IxveVioDebugLogger instance() {
        return INSTANCE;
    }

    /**
     * Debug lines are written only while debug logging is enabled.
     */
    public void setDebugLogging(boolean enabled) {
        this.debugLogging = enabled;
    }

    public boolean isDebugLogging() {
        return debugLogging;
    }

    public void writeLine(String tag, String format, Object... args) {
        if (debugLogging) {
            Log.d(TAG + "." + tag, format(format, args));
        }
    }

    public void logError(String tag, String format, Object... args) {
        Log.e(TAG + "." + tag, format(format, args));
    }

    /**
     * A caught exception is logged with its stack trace and not rethrown.
     */
    public void handleException(Throwable e) {
        Log.e(TAG, "Exception in the chart library", e);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is used as is, so a literal percent sign in a plain message
        // is never parsed.
        if (args == null || args.length == 0) return format;
        try {
            // Locale.US keeps decimal points and digits the same whatever the device locale.
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            // A format that does not match its arguments logs the raw text instead of throwing
            // from a logging call.
            return format;
        }
    }
}
