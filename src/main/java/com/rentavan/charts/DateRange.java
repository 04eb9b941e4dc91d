/*
 * A range of dates stored as milliseconds since the epoch. A null end becomes NaN, and reading a
 * value back rounds it to the nearest millisecond.
 */
package com.rentavan.charts;

import java.util.Date;

/**
 * A range of dates, held as milliseconds.
 */
public class DateRange extends Range<Date> {

    public DateRange(Date minimum, Date maximum) {
        super(minimum == null ? Double.NaN : minimum.getTime(), maximum == null ? Double.NaN : maximum.getTime());
    }

    @Override
    Date fromInternal(double value) {
        return new Date(Math.round(value));
    }
}
