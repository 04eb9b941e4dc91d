/*
 * Computes a rounded major step for an integer span and splits it into minor steps; the
 * constructor does the work and getDelta reads the stored step.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.LongRange;

class IntegerDeltaCalculator {
    private final long min;
    private final long max;

    private final int minorsPerMajor;
    private final int targetIntervalCount;

    private long step;

    /**
     * Scales x to a mantissa f, snaps f to 1, 2, 5 or 10 and scales back. Floor mode rounds at the
     * cut-offs 1.5, 3 and 7, while the other mode rounds up, so 6 gives 5 in floor mode and 10
     * otherwise.
     */
    private long calculateNiceLongStep(double x, boolean floor) {
        double y = 0.0f;

        if (x > 0.0f) {
            y = Math.floor(Math.log10(x));
        }

        double f = x / Math.pow(10.0f, y);
        f = DoubleUtil.roundOff(f, 1, true);

        double nearest;

        if (floor) {
            if (f < 1.5f) {
                nearest = 1.0f;
            } else if (f < 3.0f) {
                nearest = 2.0f;
            } else if (f < 7.0f) {
                nearest = 5.0f;
            } else {
                nearest = 10.0f;
            }
        } else {
            if (f <= 1.0f) {
                nearest = 1.0f;
            } else if (f <= 2.0f) {
                nearest = 2.0f;
            } else if (f <= 5.0f) {
                nearest = 5.0f;
            } else {
                nearest = 10.0f;
            }
        }

        return (long) (nearest * Math.pow(10.0f, y));
    }

    private void calculateRange() {
        final int requestedInterval = Math.max(targetIntervalCount - 1, 1);
        // A span of 40 with 8 requested intervals rounds up to 50, and integer division by 7 gives
        // 7, which floor mode snaps to a step of 10.
        final long deltaNice = calculateNiceLongStep(max - min, false) / requestedInterval;
        // A quotient of 0, as with a span of 3 over 7 intervals, gives a step of 1.
        final long tick = deltaNice > 0 ? calculateNiceLongStep(deltaNice, true) : 1;

        step = tick;

        long min = (this.min / tick) * tick;
        long max = (this.max / tick) * tick;

        LongRange range = new LongRange(min, max);
    }

    public IntegerDeltaCalculator(long min, long max, int minorsPerMajor, int targetIntervalCount) {
        Guard.isTrue(minorsPerMajor >= 1, "MinorsPerMajor must be greater than or equal to 2");

        this.min = min;
        this.max = max;
        this.minorsPerMajor = minorsPerMajor;
        this.targetIntervalCount = targetIntervalCount;

        calculateRange();
    }

    public final AxisDelta<Long> getDelta() {
        return new AxisDelta<Long>(step / minorsPerMajor, step);
    }
}
