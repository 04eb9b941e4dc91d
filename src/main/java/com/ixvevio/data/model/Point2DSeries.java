/*
 * Holds three parallel lists, of x values, y values and source indices, that grow together one
 * point at a time through add.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * The points that a resampler keeps: their x and y values and the indices of the source data.
 */
public final class Point2DSeries {
    public final DoubleValues xValues;
    public final DoubleValues yValues;
    public final IntegerValues indices;

    public Point2DSeries() {
        this(new DoubleValues(), new DoubleValues(), new IntegerValues());
    }

    /**
     * Writes into the given lists, so a resampler can fill a render pass directly.
     */
    public Point2DSeries(DoubleValues xValues, DoubleValues yValues, IntegerValues indices) {
        this.xValues = xValues;
        this.yValues = yValues;
        this.indices = indices;
    }

    public int size() {
        // The count comes from indices alone. It matches x and y as long as the three lists change
        // only through this class, since the constructor may take lists that other code also
        // holds.
        return indices.size();
    }

    public void add(double x, double y, int index) {
        xValues.add(x);
        yValues.add(y);
        indices.add(index);
    }

    public void clear() {
        xValues.clear();
        yValues.clear();
        indices.clear();
    }

    public void disposeItems() {
        xValues.disposeItems();
        yValues.disposeItems();
        indices.disposeItems();
    }
}
