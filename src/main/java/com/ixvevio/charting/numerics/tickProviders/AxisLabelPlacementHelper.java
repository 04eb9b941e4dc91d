/*
 * A static helper that turns a range and a step into tick values. It walks integer multiples of
 * the step instead of repeatedly adding it, so error does not build up along the axis.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.model.DoubleValues;

/**
 * Places ticks at the multiples of a delta inside a range.
 */
final class AxisLabelPlacementHelper {
    /**
     * Tolerance, as a share of the delta, under which a value counts as a multiple.
     */
    private static final double EPSILON = 1e-10;

    private AxisLabelPlacementHelper() {
    }

    /**
     * Adds to the ticks every multiple of delta from min to max, both ends included, except the
     * multiples of majorDelta when delta is smaller (those are major ticks). Values are rounded to
     * the delta grid so that 0.1 + 0.2 is placed at 0.3.
     */
    static void addTicks(DoubleValues ticks, double min, double max, double delta, double majorDelta) {
        // A zero, negative or NaN delta, or a non-finite end, adds nothing. Writing the test as
        // !(delta > 0) also catches a NaN delta.
        if (!(delta > 0) || Double.isInfinite(min) || Double.isInfinite(max) || Double.isNaN(min) || Double.isNaN(max)) {
            return;
        }

        // Majors are skipped only when the step is finer than majorDelta, so a call with delta
        // equal to majorDelta adds the majors themselves.
        final boolean skipMajors = majorDelta > delta;
        // Subtracting EPSILON keeps a min that lies on the grid. For example, 1.1 / 0.1 is
        // 11.000000000000002, whose ceil would skip to 12, but after the nudge the first index is
        // 11.
        final long first = (long) Math.ceil(min / delta - EPSILON);
        // The same applies to max: 0.7 / 0.1 is 6.999999999999999, which floors to 7 only after
        // EPSILON is added.
        final long last = (long) Math.floor(max / delta + EPSILON);

        for (long i = first; i <= last; i++) {
            // Each value is the index times delta, so one value's rounding does not carry into the
            // next.
            final double value = i * delta;

            if (skipMajors && isMultipleOf(value, majorDelta)) {
                continue;
            }

            ticks.add(value);
        }
    }

    private static boolean isMultipleOf(double value, double delta) {
        final double ratio = value / delta;
        // The tolerance is 1e-7 times the ratio, and never less than 1e-7, so large values still
        // count as multiples despite rounding. For example, value 0.3 with majorDelta 0.1 gives a
        // ratio close to 3 and is skipped.
        return Math.abs(ratio - Math.rint(ratio)) < EPSILON * Math.max(1d, Math.abs(ratio)) * 1e3;
    }
}
