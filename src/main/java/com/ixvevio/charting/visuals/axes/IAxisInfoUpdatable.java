/*
 * Pairs an axis with one value on it: update reads the axis again for a new value, and clear, from
 * ICleanable, empties the object.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.ICleanable;

/**
 * Information about an axis at one data value, updated as the value changes.
 */
public interface IAxisInfoUpdatable extends ICleanable {
    /**
     * Reads the axis again and formats the value.
     */
    void update(Comparable dataValue);

    IAxis getAxis();
}
