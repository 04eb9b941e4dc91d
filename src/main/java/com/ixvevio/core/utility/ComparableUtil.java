/*
 * Puts chart values on one double scale: dates map to epoch milliseconds and numbers to their
 * double values. compare falls back to that scale when two values differ in class. isDefined
 * screens values before they are converted.
 */
package com.ixvevio.core.utility;

import java.util.Date;

/**
 * Conversions and checks on the comparable values of charts (numbers and dates).
 */
public final class ComparableUtil {
    private ComparableUtil() {
    }

    /**
     * Neither NaN nor infinite.
     */
    public static boolean isDefined(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * Null, NaN, infinities and dates outside DateUtil's span are undefined.
     */
    public static boolean isDefined(Comparable value) {
        if (value == null) return false;
        // Only Double and Float can be NaN or infinite; integers and other Comparables count as
        // defined.
        if (value instanceof Double || value instanceof Float) {
            return isDefined(((Number) value).doubleValue());
        }
        if (value instanceof Date) {
            final long time = ((Date) value).getTime();
            // The lower bound is inclusive and the upper bound exclusive.
            return time >= DateUtil.DATE_MIN_TICKS_VALUE && time < DateUtil.DATE_MAX_TICKS_VALUE;
        }
        return true;
    }

    /**
     * Numbers as themselves, dates as milliseconds since the epoch; null as NaN.
     */
    public static double toDouble(Comparable value) {
        if (value == null) return Double.NaN;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Date) return ((Date) value).getTime();
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getSimpleName() + " to double");
    }

    /**
     * A date of the given milliseconds since the epoch.
     */
    public static Date toDate(double value) {
        // The cast truncates toward zero, so 1.9 gives the date at 1 ms and NaN gives the epoch.
        return new Date((long) value);
    }

    /**
     * Dates as themselves, numbers as milliseconds since the epoch.
     */
    public static Date toDate(Comparable value) {
        if (value instanceof Date) return (Date) value;
        // longValue drops any fraction, so 2.7 becomes 2 ms.
        if (value instanceof Number) return new Date(((Number) value).longValue());
        throw new IllegalArgumentException("Cannot convert " + (value == null ? "null" : value.getClass().getSimpleName()) + " to Date");
    }

    /**
     * Compares values of the same class directly, others by their double values.
     */
    @SuppressWarnings("unchecked")
    public static int compare(Comparable a, Comparable b) {
        if (a != null && b != null && a.getClass() == b.getClass()) {
            return a.compareTo(b);
        }
        return Double.compare(toDouble(a), toDouble(b));
    }

    /**
     * True when the double has a short value (in range, not NaN).
     */
    public static boolean canConvertToShort(double value) {
        // NaN fails both comparisons and is rejected; fractions within range, such as 3.5, pass.
        return value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
    }
}
