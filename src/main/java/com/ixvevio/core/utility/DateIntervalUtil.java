/*
 * Converts spans given in seconds, minutes, hours, days, months or years into whole milliseconds,
 * each by multiplying by a fixed unit length and rounding to the nearest millisecond.
 */
package com.ixvevio.core.utility;

/**
 * Time spans in milliseconds. Months count 30 days and years 365 days, the fixed lengths that the
 * date tick steps are built from.
 */
public final class DateIntervalUtil {
    /**
     * Starting from a long keeps every later product in long arithmetic, so YEAR (31,536,000,000
     * ms) does not overflow int.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private DateIntervalUtil() {
    }

    public static long fromSeconds(double seconds) {
        return Math.round(seconds * SECOND);
    }

    public static long fromMinutes(double minutes) {
        return Math.round(minutes * MINUTE);
    }

    public static long fromHours(double hours) {
        return Math.round(hours * HOUR);
    }

    public static long fromDays(double days) {
        return Math.round(days * DAY);
    }

    public static long fromMonths(double months) {
        // For example 1.5 months is 1.5 × 2,592,000,000, which gives 3,888,000,000 ms.
        return Math.round(months * MONTH);
    }

    public static long fromYears(double years) {
        return Math.round(years * YEAR);
    }
}
