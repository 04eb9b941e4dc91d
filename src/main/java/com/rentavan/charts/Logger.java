/*
 * Writes library warnings to the Android log at warning level under one fixed tag.
 */
package com.rentavan.charts;

import android.util.Log;

/**
 * The chart library's warnings, in the Android log.
 */
final class Logger {

    private static final String TAG = "rentavan.charts";

    private Logger() {
    }

    static void log(String message) {
        Log.w(TAG, message);
    }
}
