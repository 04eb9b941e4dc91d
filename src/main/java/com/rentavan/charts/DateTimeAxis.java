/*
 * Maps dates to their millisecond times and back, and places major ticks by walking a calendar.
 * majorTickValues takes the set frequency, or picks one with autoStep from the span left after
 * skip ranges. It then aligns a calendar at or before the minimum and adds the step until it
 * passes the maximum, keeping ticks that fall inside the range and outside skip ranges. Labels
 * show hours and minutes for spans under two days and month and day otherwise.
 */
package com.rentavan.charts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * An axis of dates. Its major ticks fall on whole calendar steps of the set frequency (for
 * example every 5 minutes from the full hour), or of a step chosen from the span shown. Ticks
 * inside a skip range are left out.
 */
public class DateTimeAxis extends Axis<Date, DateFrequency> {

    /**
     * These caps bound the work when a small step covers a long span or many ticks are skipped: at
     * most 200 ticks are kept and at most 20000 steps are walked.
     */
    private static final int MAX_TICKS = 200;
    private static final int MAX_STEPS = 20000;

    private static final DateFrequency[] AUTO_STEPS = {
            new DateFrequency(1, DateFrequency.Denomination.MINUTES),
            new DateFrequency(5, DateFrequency.Denomination.MINUTES),
            new DateFrequency(15, DateFrequency.Denomination.MINUTES),
            new DateFrequency(30, DateFrequency.Denomination.MINUTES),
            new DateFrequency(1, DateFrequency.Denomination.HOURS),
            new DateFrequency(2, DateFrequency.Denomination.HOURS),
            new DateFrequency(6, DateFrequency.Denomination.HOURS),
            new DateFrequency(12, DateFrequency.Denomination.HOURS),
            new DateFrequency(1, DateFrequency.Denomination.DAYS),
            new DateFrequency(2, DateFrequency.Denomination.DAYS),
            new DateFrequency(1, DateFrequency.Denomination.WEEKS),
    };

    public DateTimeAxis() {
    }

    @Override
    double toRaw(Object value) {
        return ((Date) value).getTime();
    }

    @Override
    Date fromRaw(double raw) {
        return new Date(Math.round(raw));
    }

    @Override
    Range<Date> createRange(double rawMinimum, double rawMaximum) {
        // Builds the range with no ends and then sets its internal ends directly, so the raw
        // values are kept without passing through a Date.
        DateRange range = new DateRange(null, null);
        range.internalMinimum = rawMinimum;
        range.internalMaximum = rawMaximum;
        return range;
    }

    @Override
    boolean isDataValid(Object value) {
        return value instanceof Date;
    }

    @Override
    List<Double> majorTickValues(double rawMinimum, double rawMaximum) {
        List<Double> ticks = new ArrayList<>();
        // Also gives no ticks when either end is NaN, because every comparison with NaN is false.
        if (!(rawMaximum > rawMinimum)) {
            return ticks;
        }
        // The automatic step comes from the shown span, so time hidden by skip ranges does not
        // make the ticks sparser.
        DateFrequency step = majorTickFrequency != null ? majorTickFrequency : autoStep(shownSpan(rawMinimum, rawMaximum));
        // The cast drops any fraction of a millisecond. The aligned start lies at or before the
        // minimum, and the loop drops the values below it.
        Calendar calendar = alignedStart((long) rawMinimum, step);
        for (int i = 0; i < MAX_STEPS && ticks.size() < MAX_TICKS; i++) {
            double value = calendar.getTimeInMillis();
            if (value > rawMaximum) {
                break;
            }
            if (value >= rawMinimum && !isUserDataPointWithinASkipRange(new Date((long) value))) {
                ticks.add(value);
            }
            // Adding through the calendar keeps ticks on whole local units across daylight-saving
            // changes, where a fixed millisecond step would drift by an hour.
            calendar.add(step.unit.value, step.amount);
        }
        return ticks;
    }

    /** The span shown without the skipped time, in milliseconds. */
    private double shownSpan(double rawMinimum, double rawMaximum) {
        return toInternal(rawMaximum) - toInternal(rawMinimum);
    }

    /** The first step that gives at most six ticks over the span. */
    static DateFrequency autoStep(double spanMillis) {
        for (DateFrequency step : AUTO_STEPS) {
            // For a 3 hour span of 10800000 ms, the ratios are 180, 36, 12 and 6 for 1, 5, 15 and
            // 30 minutes, so the 30 minute step is chosen.
            if (spanMillis / step.approximateMillis() <= 6) {
                return step;
            }
        }
        // Spans longer than about six weeks fall back to one week, and the tick cap limits how
        // many ticks result.
        return AUTO_STEPS[AUTO_STEPS.length - 1];
    }

    /**
     * The calendar at the start of the step's unit at or before the time, moved back to a whole
     * multiple of the amount: 10:07 with 5 minutes gives 10:05.
     */
    private static Calendar alignedStart(long time, DateFrequency step) {
        // Uses the default time zone and locale, so ticks align to local time.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        switch (step.unit) {
            case MINUTES:
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / step.amount * step.amount);
                break;
            case HOURS:
                calendar.set(Calendar.MINUTE, 0);
                // With a 6 hour step, 14:30 becomes 12:00, since 14 / 6 * 6 = 12.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) / step.amount * step.amount);
                break;
            case DAYS:
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // The amount plays no part here: a 2 day step starts from midnight of the
                // minimum's own day.
                break;
            case WEEKS:
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // Moves within the current week to the first day of the week as the calendar's
                // locale defines it, and keeps midnight.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                break;
        }
        return calendar;
    }

    @Override
    String defaultLabel(double raw, double rawSpan) {
        // Locale.US keeps the digits and pattern the same on every device; the time zone is still
        // the default one.
        String pattern = rawSpan < 86400000L * 2 ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date((long) raw));
    }
}
