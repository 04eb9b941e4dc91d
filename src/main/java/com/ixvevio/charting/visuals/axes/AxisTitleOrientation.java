/*
 * Lists the turns a title can take; DefaultAxisTitleRenderer maps them to 0, -90 or 90 degrees.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Orientation of an axis title: Auto follows the axis (vertical axes turn their title), Horizontal
 * keeps it level, VerticalFlipped turns it the other way round.
 */
public enum AxisTitleOrientation {
    Auto,
    Horizontal,
    VerticalFlipped
}
