/*
 * Callback fired with the axis whose series data changed.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Told when the data of a series on an axis changes.
 */
public interface DataRangeChangeListener {
    void onDataRangeChanged(IAxisCore axis);
}
