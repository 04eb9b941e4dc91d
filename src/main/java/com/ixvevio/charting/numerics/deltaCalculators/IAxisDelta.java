/*
 * Returns the minor and major deltas as values of the axis's own type.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * The spacing of the minor and major ticks of an axis.
 *
 * @param <T> the type of the deltas
 */
public interface IAxisDelta<T extends Comparable<T>> {
    T getMinorDelta();

    T getMajorDelta();
}
