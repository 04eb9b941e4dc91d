/*
 * Holds one series' internal points, together with the x and y lists and the value range gathered
 * while an update makes them. reset clears the gathered parts and setSize sizes the point array;
 * the series calls both when it has no data.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * The internal points of a series and what was gathered while making them.
 */
class PointContext {

    /** The points of the last update, exactly as many as were made. */
    InternalDataPoint[] dataPoints = new InternalDataPoint[0];
    /** Every internal x value that the point writer recorded. */
    final List<Double> xValues = new ArrayList<>();
    /** Every internal y value that the point writer recorded (four per bar). */
    final List<Double> yValues = new ArrayList<>();
    /** The range of the points' values, for series that measure one. */
    final NumberRange valueRange = new NumberRange();

    /**
     * Clears what the last update gathered.
     */
    void reset() {
        xValues.clear();
        yValues.clear();
        valueRange.reset();
    }

    /**
     * Makes room for exactly this many points.
     */
    void setSize(int size) {
        // A new array is made only when the size changes, and all its slots start null. At the
        // same size, the old points stay in place to be overwritten.
        if (dataPoints.length != size) {
            dataPoints = new InternalDataPoint[size];
        }
    }
}
