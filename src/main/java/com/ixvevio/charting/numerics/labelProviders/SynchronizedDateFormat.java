/*
 * Wraps one SimpleDateFormat and locks on it for each pattern change and format call, so threads
 * sharing a wrapper never use the formatter at the same moment.
 */
package com.ixvevio.charting.numerics.labelProviders;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SynchronizedDateFormat {
    private final SimpleDateFormat dateFormat;

    SynchronizedDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * A new pattern applies to every later formatDate call, including calls from other threads.
     */
    final void setPattern(String pattern){
        synchronized (dateFormat) {
            dateFormat.applyPattern(pattern);
        }
    }

    final String formatDate(Date date) {
        synchronized (dateFormat) { //SimpleDateFormat is not thread safe
            return dateFormat.format(date);
        }
    }
}
