/*
 * Handles ranges whose bounds are Number values, reading the bounds as doubles by unboxing them
 * rather than through the IMath of the type.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.IMath;

/**
 * Base of the ranges of numbers, whose bounds convert to doubles directly.
 */
public abstract class NumericRange<T extends Comparable<T>> extends RangeBase<T> {
    protected NumericRange(final T min, final T max, final IMath<T> math) {
        super(min, max, math);
    }

    protected NumericRange(final RangeBase<T> range, final IMath<T> math) {
        super(range, math);
    }

    /**
     * NaN when the bound is missing.
     */
    @Override
    public final double getMinAsDouble() {
        // The bound is cast to Number, so a T that is not a Number throws ClassCastException; a
        // null bound gives NaN instead.
        final T min = getMin();
        return min == null ? Double.NaN : ((Number) min).doubleValue();
    }

    @Override
    public final double getMaxAsDouble() {
        final T max = getMax();
        return max == null ? Double.NaN : ((Number) max).doubleValue();
    }
}
