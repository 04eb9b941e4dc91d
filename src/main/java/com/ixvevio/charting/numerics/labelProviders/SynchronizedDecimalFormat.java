/*
 * Wraps one DecimalFormat and locks on it for pattern changes and formatting, so the formatter can
 * be shared between threads.
 */
package com.ixvevio.charting.numerics.labelProviders;

import java.text.DecimalFormat;

final class SynchronizedDecimalFormat {
    private final DecimalFormat decimalFormat;

    SynchronizedDecimalFormat() {
        // With no pattern, the formatter uses the default locale's number pattern and symbols.
        this.decimalFormat = new DecimalFormat();
    }

    SynchronizedDecimalFormat(String pattern){
        this.decimalFormat = new DecimalFormat(pattern);
    }

    /**
     * A malformed pattern makes applyPattern throw IllegalArgumentException.
     */
    final void setPattern(String patter){
        synchronized (decimalFormat){
            decimalFormat.applyPattern(patter);
        }
    }

    final String formatNumber(double number){
        synchronized (decimalFormat) { //DecimalFormat is not thread safe
            return decimalFormat.format(number);
        }
    }
}
