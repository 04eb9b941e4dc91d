/*
 * Holds the minor and major tick spacing in one object that can be reused.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * A mutable pair of minor and major deltas.
 *
 * @param <T> the type of the deltas
 */
public class AxisDelta<T extends Comparable<T>> implements IAxisDelta<T> {
    private T minorDelta;
    private T majorDelta;

    public AxisDelta(T minorDelta, T majorDelta) {
        this.minorDelta = minorDelta;
        this.majorDelta = majorDelta;
    }

    @Override
    public final T getMinorDelta() {
        return minorDelta;
    }

    @Override
    public final T getMajorDelta() {
        return majorDelta;
    }

    /**
     * Both deltas are set in one call so that the pair stays consistent.
     */
    public final void setMinorMajorDelta(T minorDelta, T majorDelta) {
        this.minorDelta = minorDelta;
        this.majorDelta = majorDelta;
    }

    @Override
    public String toString() {
        return "AxisDelta{minor=" + minorDelta + ", major=" + majorDelta + "}";
    }
}
