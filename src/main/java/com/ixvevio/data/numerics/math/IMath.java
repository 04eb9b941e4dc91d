/*
 * Contract of boxed arithmetic for one value type: scaling, sums, ordering, stepping by one, NaN
 * checks, conversion to and from double, and the type's bounds and zero.
 */
package com.ixvevio.data.numerics.math;

/**
 * Arithmetic on the boxed values of one type, so that generic ranges and data series can compute
 * with their values.
 */
public interface IMath<T> {
    T mult(T d1, double d2);

    T mult(T d1, int i);

    T add(T d1, T d2);

    T subtract(T d1, T d2);

    int compare(T d1, T d2);

    T min(T d1, T d2);

    T max(T d1, T d2);

    T inc(T d);

    T dec(T d);

    boolean isNan(T d);

    double toDouble(T d);

    /**
     * The value nearest to d, or null when d cannot be held by this type.
     */
    T fromDouble(double d);

    T getMaxValue();

    T getMinValue();

    T getZeroValue();
}
