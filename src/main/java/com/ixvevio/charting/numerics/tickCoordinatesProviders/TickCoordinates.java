/*
 * Holds the major and minor tick values alongside their pixel coordinates. The getters return the
 * live lists, and writers fill them in step so that index i of a value list matches index i of its
 * coordinate list.
 */
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * The pixel coordinates of the major and minor ticks of an axis, beside their values.
 */
public final class TickCoordinates {
    private final FloatValues majorTickCoordinates = new FloatValues();
    private final FloatValues minorTickCoordinates = new FloatValues();
    private final DoubleValues majorTicks = new DoubleValues();
    private final DoubleValues minorTicks = new DoubleValues();

    public FloatValues getMajorTickCoordinates() {
        return majorTickCoordinates;
    }

    public FloatValues getMinorTickCoordinates() {
        return minorTickCoordinates;
    }

    public DoubleValues getMajorTicks() {
        return majorTicks;
    }

    public DoubleValues getMinorTicks() {
        return minorTicks;
    }

    /**
     * Empties all four lists together, so each value list keeps the same length as its coordinate
     * list.
     */
    public void clear() {
        majorTickCoordinates.clear();
        minorTickCoordinates.clear();
        majorTicks.clear();
        minorTicks.clear();
    }
}
