/*
 * Keeps a numeric range in the base class's two doubles, with NaN meaning undefined, and grows it
 * value by value through include. reset makes it undefined again, so the same instance can measure
 * another update.
 */
package com.rentavan.charts;

/**
 * A range of numbers. A new range without bounds is undefined until a value is included.
 */
public class NumberRange extends Range<Double> {

    public NumberRange() {
        super(Double.NaN, Double.NaN);
    }

    public NumberRange(Double minimum, Double maximum) {
        // A null bound becomes NaN, so passing null for either bound leaves the range undefined.
        super(minimum == null ? Double.NaN : minimum, maximum == null ? Double.NaN : maximum);
    }

    @Override
    Double fromInternal(double value) {
        return value;
    }

    /**
     * Makes the range undefined again.
     */
    void reset() {
        internalMinimum = Double.NaN;
        internalMaximum = Double.NaN;
    }

    /**
     * Widens the range to take the value in; NaN is ignored.
     */
    void include(double value) {
        if (Double.isNaN(value)) {
            return;
        }
        // The NaN checks let the first included value set both bounds; after that each bound only
        // moves outward.
        if (Double.isNaN(internalMinimum) || value < internalMinimum) {
            internalMinimum = value;
        }
        if (Double.isNaN(internalMaximum) || value > internalMaximum) {
            internalMaximum = value;
        }
    }

    /**
     * Widens the range to take the other range in; an undefined range changes nothing.
     */
    void include(NumberRange other) {
        // Including the other range's two bounds is enough, because include widens the range to
        // any value it is given.
        if (!isUndefined(other)) {
            include(other.internalMinimum);
            include(other.internalMaximum);
        }
    }
}
