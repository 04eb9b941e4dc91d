/*
 * Reads dates and numbers as the same millisecond ticks for the base date delta calculator.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import java.util.Date;

/**
 * Computes the deltas of a date axis; dates and numbers are both read as milliseconds.
 */
public class DateDeltaCalculator extends DateDeltaCalculatorBase {
    @Override
    protected long getTicks(Comparable value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        // Any value that is neither a Date nor a Number throws ClassCastException here, and null
        // throws NullPointerException.
        return ((Number) value).longValue();
    }
}
