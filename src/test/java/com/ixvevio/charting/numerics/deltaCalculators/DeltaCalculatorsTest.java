/*
 * Calls NumericDeltaCalculator and DateDeltaCalculator directly with a pair of bounds and two tick
 * counts, and checks the major and minor steps they choose, including when the bounds are reversed
 * or equal.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import static org.junit.Assert.assertEquals;

import com.ixvevio.core.utility.DateIntervalUtil;

import org.junit.Test;

import java.util.Date;

public class DeltaCalculatorsTest {
    @Test
    public void numericDeltaSplitsTheRangeIntoNiceSteps() {
        final IAxisDelta<Double> delta = new NumericDeltaCalculator().getDeltaFromRange(0d, 10d, 5, 8);

        // Over 0 to 10 the major step is 1 and the minor step is a fifth of it.
        assertEquals(1d, delta.getMajorDelta(), 1e-9);
        assertEquals(0.2d, delta.getMinorDelta(), 1e-9);
    }

    @Test
    public void numericDeltaIgnoresTheOrderOfTheBounds() {
        final IAxisDelta<Double> forward = new NumericDeltaCalculator().getDeltaFromRange(0d, 1000d, 4, 6);
        final IAxisDelta<Double> backward = new NumericDeltaCalculator().getDeltaFromRange(1000d, 0d, 4, 6);

        assertEquals(forward.getMajorDelta(), backward.getMajorDelta(), 1e-9);
        // Reversed bounds give the same major step, and for this range the minor step is a quarter
        // of the major one.
        assertEquals(forward.getMajorDelta() / 4, forward.getMinorDelta(), 1e-9);
    }

    @Test
    public void dateDeltaSnapsToAStandardInterval() {
        final Date from = new Date(0);
        final Date to = new Date(DateIntervalUtil.fromDays(1));

        final IAxisDelta<Long> delta = new DateDeltaCalculator().getDeltaFromRange(from, to, 5, 8);

        // 8 ticks of 4 hours cover a day; the minor step is the standard interval two below.
        assertEquals(DateIntervalUtil.fromHours(4), (long) delta.getMajorDelta());
        // One hour is the minor step.
        assertEquals(DateIntervalUtil.fromHours(1), (long) delta.getMinorDelta());
    }

    @Test
    public void emptyDateRangeGivesZeroDeltas() {
        final IAxisDelta<Long> delta = new DateDeltaCalculator().getDeltaFromRange(new Date(5000), new Date(5000), 5, 8);

        // Equal bounds give a zero-width range, and both deltas come back as 0 rather than any
        // fallback step.
        assertEquals(0L, (long) delta.getMajorDelta());
        assertEquals(0L, (long) delta.getMinorDelta());
    }
}
