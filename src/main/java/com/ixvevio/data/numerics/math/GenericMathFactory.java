/*
 * Maps a boxed value class to the shared IMath for that type. The seven instances hold no fields,
 * are created once, and are returned for every request.
 */
package com.ixvevio.data.numerics.math;

import java.util.Date;

/**
 * Hands out the IMath of each supported value type.
 */
@SuppressWarnings("unchecked")
public final class GenericMathFactory {
    public static final IMath<Double> DOUBLE_MATH = new DoubleMath();
    public static final IMath<Float> FLOAT_MATH = new FloatMath();
    public static final IMath<Long> LONG_MATH = new LongMath();
    public static final IMath<Integer> INTEGER_MATH = new IntegerMath();
    public static final IMath<Short> SHORT_MATH = new ShortMath();
    public static final IMath<Byte> BYTE_MATH = new ByteMath();
    public static final IMath<Date> DATE_MATH = new DateMath();

    private GenericMathFactory() {
    }

    /**
     * The math of the exact class given; any other class is refused.
     */
    public static <T> IMath<T> create(Class<T> type) {
        final IMath<?> math;
        // Classes are matched by identity, so the primitive double.class or a Date subclass such
        // as java.sql.Timestamp is refused with UnsupportedOperationException, the same as any
        // unknown class.
        if (type == Double.class) math = DOUBLE_MATH;
        else if (type == Float.class) math = FLOAT_MATH;
        else if (type == Long.class) math = LONG_MATH;
        else if (type == Integer.class) math = INTEGER_MATH;
        else if (type == Short.class) math = SHORT_MATH;
        else if (type == Byte.class) math = BYTE_MATH;
        else if (type == Date.class) math = DATE_MATH;
        else throw new UnsupportedOperationException(String.format("Type %s is not supported by GenericMathFactory", type == null ? "null" : type.getSimpleName()));
        // The unchecked cast holds because each branch pairs a class with the math of that same
        // type.
        return (IMath<T>) math;
    }
}
