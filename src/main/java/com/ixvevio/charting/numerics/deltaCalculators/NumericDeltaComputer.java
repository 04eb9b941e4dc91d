/*
 * Derives the major step by rounding the range width to a nice step, dividing by the target
 * interval count and rounding again. The minor step is the major step divided by minorsPerMajor,
 * and the range is widened outward to whole major steps.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * Picks a nice major step that splits the range into about the requested number of intervals, and
 * divides it evenly into minor steps.
 */
class NumericDeltaComputer extends MinorMajorDeltaBase {
    NumericDeltaComputer(double min, double max, int minorsPerMajor, int requestedIntervals) {
        super(min, max, minorsPerMajor, requestedIntervals);
    }

    void calculate() {
        final double diff = rangeMax - rangeMin;

        // The width is rounded before it is divided, and the quotient is rounded again.
        final double majorDelta = calculateNiceStep(calculateNiceStep(diff, false) / targetIntervalCount, true);
        final double minorDelta = majorDelta / minorsPerMajor;

        delta.setMinorMajorDelta(minorDelta, majorDelta);
        // Example: range 3..17 with a major step of 5 gives floor(0.6)*5 = 0 and ceil(3.4)*5 = 20,
        // so the range becomes 0..20.
        range.setMinMaxDouble(Math.floor(rangeMin / majorDelta) * majorDelta, Math.ceil(rangeMax / majorDelta) * majorDelta);
    }
}
