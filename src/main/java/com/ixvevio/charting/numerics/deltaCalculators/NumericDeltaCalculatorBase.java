/*
 * Converts the Comparable range ends to doubles and puts them in ascending order. It then passes
 * them, with the tick settings, to the subclass hook, so every subclass gets min <= max.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.ComparableUtil;

/**
 * Base of the delta calculators of numeric axes: the range is turned into doubles and handed to
 * {@link #calculateDeltaInternal(double, double, int, int)}.
 */
public abstract class NumericDeltaCalculatorBase implements IDeltaCalculator<Double> {
    @Override
    public final IAxisDelta<Double> getDeltaFromRange(Comparable rangeMin, Comparable rangeMax, int minorsPerMajor, int requestedInterval) {
        double min = ComparableUtil.toDouble(rangeMin);
        double max = ComparableUtil.toDouble(rangeMax);

        // Reversed ends are swapped, so (10, 2) becomes min 2, max 10. A NaN end fails this
        // comparison and is passed on unchanged.
        if (min > max) {
            final double tmp = min;
            min = max;
            max = tmp;
        }

        return calculateDeltaInternal(min, max, minorsPerMajor, requestedInterval);
    }

    protected abstract IAxisDelta<Double> calculateDeltaInternal(double min, double max, int minorsPerMajor, int requestedIntervals);
}
