/*
 * Builds a range object for a boxed value type by picking its concrete range class, and can set
 * bounds right after construction or copy an existing range.
 */
package com.ixvevio.data.model;

import java.util.Date;

/**
 * Creates the range class of a value type.
 */
@SuppressWarnings("unchecked")
public final class RangeFactory {
    private RangeFactory() {
    }

    /**
     * A new range of the type with its default bounds.
     */
    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type) {
        final IRange<?> range;
        // Matching is by exact class, so a primitive class such as double.class, any other type,
        // or a null type falls through to the exception.
        if (type == Double.class) range = new DoubleRange();
        else if (type == Float.class) range = new FloatRange();
        else if (type == Long.class) range = new LongRange();
        else if (type == Integer.class) range = new IntegerRange();
        else if (type == Byte.class) range = new ByteRange();
        else if (type == Date.class) range = new DateRange();
        else throw new UnsupportedOperationException(String.format("Type %s is not supported by RangeFactory", type == null ? "null" : type.getSimpleName()));
        return (IRange<T>) range;
    }

    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type, T min, T max) {
        // The default bounds are in place first and are then replaced by setMinMax.
        final IRange<T> range = newRange(type);
        range.setMinMax(min, max);
        return range;
    }

    public static <T extends Comparable<T>> IRange<T> clone(IRange<T> range) {
        return range.clone();
    }
}
