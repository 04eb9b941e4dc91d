/*
 * A mutable container that a tick provider fills and other components read. The getters return the
 * live lists, so writers add to them directly and readers always see the latest contents.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * The major and minor tick values of an axis, the culling priority of each major tick (labels of
 * higher priority are kept when labels overlap), and whether the first major tick has an even index
 * (which starts the alternation of axis bands).
 */
public final class AxisTicks {
    private final DoubleValues majorTicks = new DoubleValues();
    private final DoubleValues minorTicks = new DoubleValues();
    /**
     * The culling priorities are stored next to the major ticks; clear empties them together with
     * the tick lists.
     */
    private final IntegerValues cullingPriorities = new IntegerValues();
    /**
     * Starts as true and is set back to true by clear, so a provider that never sets it gets bands
     * that start even.
     */
    private boolean isFirstMajorTickEven = true;

    public DoubleValues getMajorTicks() {
        return majorTicks;
    }

    public DoubleValues getMinorTicks() {
        return minorTicks;
    }

    public IntegerValues getCullingPriorities() {
        return cullingPriorities;
    }

    public boolean isFirstMajorTickEven() {
        return isFirstMajorTickEven;
    }

    public void setIsFirstMajorTickEven(boolean isFirstMajorTickEven) {
        this.isFirstMajorTickEven = isFirstMajorTickEven;
    }

    /**
     * Removes all ticks.
     */
    public void clear() {
        // Every list is emptied and the flag is restored, so the next fill starts from the same
        // state as a new instance.
        majorTicks.clear();
        minorTicks.clear();
        cullingPriorities.clear();
        isFirstMajorTickEven = true;
    }
}
