/*
 * Chooses major and minor tick spacing for a date axis from two values that the subclass turns
 * into ticks through getTicks. When the ascending interval table covers the span, the major step
 * comes from the table and the minor step from the entry two places lower. Shorter spans fall back
 * to IntegerDeltaCalculator on the raw tick difference. Longer spans are measured in whole years,
 * stepped by IntegerDeltaCalculator and converted back to intervals.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;

public abstract class DateDeltaCalculatorBase implements IDeltaCalculator<Long> {

    /**
     * Kept in ascending order, which both the first-match loop and the two-below minor lookup rely
     * on.
     */
    private static final long[] standardIntervals = new long[] {
            DateIntervalUtil.fromSeconds(1),
            DateIntervalUtil.fromSeconds(2),
            DateIntervalUtil.fromSeconds(5),
            DateIntervalUtil.fromSeconds(10),
            DateIntervalUtil.fromSeconds(30),
            DateIntervalUtil.fromMinutes(1),
            DateIntervalUtil.fromMinutes(2),
            DateIntervalUtil.fromMinutes(5),
            DateIntervalUtil.fromMinutes(10),
            DateIntervalUtil.fromMinutes(30),
            DateIntervalUtil.fromHours(1),
            DateIntervalUtil.fromHours(2),
            DateIntervalUtil.fromHours(4),
            DateIntervalUtil.fromDays(1),
            DateIntervalUtil.fromDays(2),
            DateIntervalUtil.fromDays(7),
            DateIntervalUtil.fromDays(14),
            DateIntervalUtil.fromMonths(1),
            DateIntervalUtil.fromMonths(3),
            DateIntervalUtil.fromMonths(6),
            DateIntervalUtil.fromYears(1),
            DateIntervalUtil.fromYears(2),
            DateIntervalUtil.fromYears(5),
            DateIntervalUtil.fromYears(10)
    };

    public IAxisDelta<Long> getDeltaFromRange(Comparable rangeMin, Comparable rangeMax, int minorsPerMajor) {
        return getDeltaFromRange(rangeMin, rangeMax, minorsPerMajor, 8);
    }

    @Override
    public IAxisDelta<Long> getDeltaFromRange(Comparable rangeMin, Comparable rangeMax, int minorsPerMajor, int requestedInterval) {
        long minTicks = getTicks(rangeMin);
        long maxTicks = getTicks(rangeMax);

        long zero = 0;
        boolean years = false;

        if (minTicks < maxTicks) {
            long diff = maxTicks - minTicks, interval = 0;

            // Takes the smallest interval whose requestedInterval multiples exceed the span: for
            // one hour and 8 intervals, 8 x 5 minutes is only 40 minutes, so 10 minutes is chosen.
            for (long tick : standardIntervals) {
                if (requestedInterval * tick > diff) {
                    interval = tick;
                    break;
                }
            }

            if (interval == 0) {
                interval = DateIntervalUtil.fromYears(1); years = true;

                diff /= interval;
            } else {
                // the minor delta is the standard interval two steps below the major one
                final int idx = SciListUtil.instance().findIndex(standardIntervals, 0, standardIntervals.length,
                        false, interval, SearchMode.Exact) - 2;

                // For 10 minutes idx is 6, which gives a 2-minute minor delta; for the first two
                // entries idx is negative and the raw span is stepped instead.
                if (idx >= 0) {
                    zero = standardIntervals[idx];

                    return new AxisDelta<>(zero, interval);
                }
            }

            return createDelta(zero, diff, minorsPerMajor, requestedInterval, years);
        }

        return new AxisDelta<>(zero, zero);
    }

    private AxisDelta<Long> createDelta(final long rangeMin, final long rangeMax, final int minorsPerMajor, final int requestedIntervalCount, final boolean isYears) {
        IntegerDeltaCalculator deltaCalculator = new IntegerDeltaCalculator(rangeMin, rangeMax, minorsPerMajor, requestedIntervalCount);

        final AxisDelta<Long> delta = deltaCalculator.getDelta();

        // The deltas were computed as year counts here, so both are turned back into year
        // intervals.
        if (isYears) {
            delta.setMinorMajorDelta(DateIntervalUtil.fromYears(delta.getMinorDelta().longValue()),
                    DateIntervalUtil.fromYears(delta.getMajorDelta().longValue()));
        }

        return delta;
    }

    /**
     * Must return values in DateIntervalUtil's unit, since tick differences are compared directly
     * with the interval table.
     */
    protected abstract long getTicks(final Comparable value);
}
