/*
 * A mutable holder for one point's internal coordinates: the converted x and y, the drawn position
 * that builders may change, and the extra values of bar or range points, kept in a map. The
 * two-argument constructor starts the drawn position at the converted one. The setters keep y and
 * displayY equal to the close or the top.
 */
package com.rentavan.charts;

import java.util.HashMap;
import java.util.Map;

/**
 * A point of a series in internal coordinates (see {@link Axis}), made from the user's data by a
 * {@link DataPointFactory}.
 */
class InternalDataPoint {

    /** The point's converted x and y values. */
    double x;
    double y;
    /** Where the point is drawn; builders may move it from x and y, for example when stacking. */
    double displayX;
    double displayY;
    /** The drawn position that the point had when its series was last built. */
    double internalX;
    double internalY;
    /** The converted values of a bar, keyed Open, High, Low and Close. */
    final Map<String, Double> values = new HashMap<>();
    /** Whether the point carries the four values of a bar. */
    boolean ohlc;
    boolean selected;
    /** The position of the point's data in the list the series was built from. */
    int index;
    int seriesIndex;

    /**
     * Leaves every coordinate at 0 until the caller fills them in.
     */
    InternalDataPoint() {
    }

    InternalDataPoint(double x, double y) {
        this.x = x;
        this.y = y;
        this.displayX = x;
        this.displayY = y;
    }

    /**
     * Stores the four values of a bar; the point's y is its close.
     */
    void setOhlc(double open, double high, double low, double close) {
        values.put("Open", open);
        values.put("High", high);
        values.put("Low", low);
        values.put("Close", close);
        ohlc = true;
        // Both y and displayY become the close, so a bar point is drawn and tracked at its close
        // value.
        y = close;
        displayY = close;
    }

    /**
     * Stores the two values of a range point: the base under High and the top under Low, as the
     * high/low converter computes them. The point's y is the top.
     */
    void setValues(double base, double top) {
        // High and Low carry other meanings than in the bar case. This setter leaves ohlc and any
        // Open or Close entries as they were, so readers must check ohlc before reading these
        // keys.
        values.put("High", base);
        values.put("Low", top);
        y = top;
        displayY = top;
    }
}
