/*
 * Two stateless helpers: clamping a double to a range and telling boxed integer classes apart from
 * other classes.
 */
package com.ixvevio.core.utility;

/**
 * Small helpers for numbers and number types.
 */
public final class NumberUtil {
    private NumberUtil() {
    }

    /**
     * The value kept within min and max.
     */
    public static double constrain(double value, double min, double max) {
        // NaN fails both comparisons and is returned unchanged.
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * True for the boxed integer types (byte, short, int, long).
     */
    public static boolean isIntegerType(Class<?> type) {
        // Primitive classes such as int.class are not matched.
        return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
    }
}
