/*
 * Stores a range as two doubles in subclass units, with NaN in either bound meaning undefined. The
 * getters turn a bound back through fromInternal and return null for NaN. overlaps and isUndefined
 * treat a null or undefined range as matching nothing.
 */
package com.rentavan.charts;

/**
 * A span of values, kept as two doubles (for example the milliseconds of dates). A range without
 * bounds is undefined.
 *
 * @param <T> the type of the values
 */
public abstract class Range<T extends Comparable<T>> {

    double internalMinimum;
    double internalMaximum;

    Range(double internalMinimum, double internalMaximum) {
        this.internalMinimum = internalMinimum;
        this.internalMaximum = internalMaximum;
    }

    /**
     * Turns a double held by the range back into a value of the range's type.
     */
    abstract T fromInternal(double value);

    public T getMinimum() {
        return Double.isNaN(internalMinimum) ? null : fromInternal(internalMinimum);
    }

    public T getMaximum() {
        return Double.isNaN(internalMaximum) ? null : fromInternal(internalMaximum);
    }

    public double getSpan() {
        // NaN when either bound is undefined; a reversed range gives a negative span.
        return internalMaximum - internalMinimum;
    }

    /**
     * True when both ranges are defined and share at least one value.
     */
    public boolean overlaps(Range<T> other) {
        // Inclusive at both ends, so the ranges [0, 5] and [5, 9] overlap at 5.
        return !isUndefined(this) && !isUndefined(other)
                && internalMinimum <= other.internalMaximum && other.internalMinimum <= internalMaximum;
    }

    static boolean isUndefined(Range<?> range) {
        // Static, so it also answers for a null range.
        return range == null || Double.isNaN(range.internalMinimum) || Double.isNaN(range.internalMaximum);
    }

    boolean contains(double value) {
        // An undefined range contains nothing, because every comparison with NaN is false.
        return value >= internalMinimum && value <= internalMaximum;
    }

    @Override
    public String toString() {
        return "[" + getMinimum() + ", " + getMaximum() + "]";
    }
}
