/*
 * Holds the start, the length and the repeat step of a recurring time period in final fields. The
 * class itself works out no occurrences.
 */
package com.rentavan.charts;

import java.util.Date;

/**
 * A period that comes back at a fixed step, for example one hour every day from a start date.
 */
class RepeatedTimePeriod {

    final Date start;
    final DateFrequency periodLength;
    final DateFrequency frequency;

    RepeatedTimePeriod(Date start, DateFrequency periodLength, DateFrequency frequency) {
        this.start = start;
        this.periodLength = periodLength;
        this.frequency = frequency;
    }

    Date getStart() {
        return start;
    }

    DateFrequency getFrequency() {
        return frequency;
    }
}
