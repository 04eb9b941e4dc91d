package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Utility object used to split a {@link DateRange} into a series of ranges spaced according
 * to a specified {@link RepeatedTimePeriod}.
 */
class DateRangeSplitter {

    /**
     * One calendar is shared by every step, so this class is not meant for concurrent use.
     */
    private final Calendar calendar = new GregorianCalendar();
    Range<Date> range;

    /**
     * Create a new manager for date ranges.
     */
    DateRangeSplitter() {
        calendar.clear();
    }

    /**
     * Determines whether the specified range falls outside the range that was last split.
     *
     * @param queryRange the {@link DateRange} that we want to check
     * @return true if no range was split yet or the last split range doesn't overlap it
     */
    boolean isOutsideRange(Range<Date> queryRange) {
        // An empty or undefined last range is counted as not overlapping.
        return range == null || !range.overlaps(queryRange);
    }

    private Date stepForward(Date start, DateFrequency frequency) {
        return shiftDate(start, frequency, true);
    }

    /**
     * Steps forward past the range minimum and then back until at or before it, so the period
     * start lands on the last step not after min. With a daily step from day 1 and min on day 4 at
     * noon, it ends on day 4 at midnight. The result is read from the calendar, which holds the
     * last shifted date.
     */
    private Date alignStart(RepeatedTimePeriod period, Range<Date> range) {
        Date start = period.getStart();
        Date min = range.getMinimum();
        DateFrequency freq = period.getFrequency();
        calendar.clear();
        calendar.setTime(start);
        while (start.before(min)) {
            start = stepForward(start, freq);
        }
        while (start.after(min)) {
            start = stepBackward(start, freq);
        }
        return calendar.getTime();
    }

    private Date stepBackward(Date date, DateFrequency frequency) {
        return shiftDate(date, frequency, false);
    }

    /**
     * Amount times direction: an amount of 3 gives +3 or -3 of the frequency unit.
     */
    private Date shiftDate(Date date, DateFrequency frequency, boolean direction) {
        int dir = direction ? 1 : -1;
        final int shift = frequency.amount * dir;
        calendar.setTime(date);
        calendar.add(frequency.unit.value, shift);
        return calendar.getTime();
    }

    /**
     * Split the specified range according to the supplied {@link RepeatedTimePeriod}.
     *
     * @param definition the period and frequency by which the date ranges will be separated.
     * @param range the overall range being split.
     * @return a list of date ranges which are defined between the start point and end point.
     */
    List<Range<Date>> splitRange(RepeatedTimePeriod definition,
                                 Range<Date> range) {
        // Stored before the undefined check, so isOutsideRange also sees undefined ranges.
        this.range = range;
        List<Range<Date>> ranges = new ArrayList<>();
        if (Range.isUndefined(range)) {
            return ranges;
        }
        Date start = alignStart(definition, range);
        Date max = range.getMaximum();
        DateFrequency period = definition.periodLength;
        DateFrequency freq = definition.frequency;
        // Each slice is periodLength long and starts every frequency step; when the period is
        // longer than the step the slices overlap. A slice starting before max may end after it.
        while (start.before(max)) {
            Date end = stepForward(start, period);
            ranges.add(new DateRange(start, end));
            start = stepForward(start, freq);

        }
        return ranges;
    }
}
