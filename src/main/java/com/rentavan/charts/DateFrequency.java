/*
 * A positive count of one calendar unit. Each unit names the Calendar field a step adds to and a
 * fixed length in milliseconds, so a step can be applied exactly on a calendar or estimated as a
 * plain duration.
 */
package com.rentavan.charts;

import java.util.Calendar;

/**
 * A step in time, such as 5 minutes, used for the major ticks of a {@link DateTimeAxis}.
 */
public class DateFrequency {

    public enum Denomination {
        MINUTES(Calendar.MINUTE, 60000L),
        HOURS(Calendar.HOUR_OF_DAY, 3600000L),
        DAYS(Calendar.DAY_OF_MONTH, 86400000L),
        /**
         * A week counts as seven fixed days.
         */
        WEEKS(Calendar.WEEK_OF_YEAR, 7 * 86400000L);

        /** The {@link Calendar} field that the step adds to. */
        final int value;
        final long millis;

        Denomination(int value, long millis) {
            this.value = value;
            this.millis = millis;
        }
    }

    final int amount;
    final Denomination unit;

    public DateFrequency(int amount, Denomination unit) {
        // Zero and negative amounts are rejected here, so a step always moves time forward.
        if (amount <= 0) {
            throw new IllegalArgumentException("A date frequency needs a positive amount: " + amount);
        }
        this.amount = amount;
        this.unit = unit;
    }

    /** The length of one step in milliseconds (a calendar step may differ by a daylight-saving hour). */
    long approximateMillis() {
        // The product is a long because unit.millis is a long: 2 weeks gives 2 × 604800000 =
        // 1209600000.
        return amount * unit.millis;
    }

    @Override
    public String toString() {
        return amount + " " + unit;
    }
}
