/*
 * Lists the sides an axis can sit on; AxisLayoutHelper maps Auto and mismatched values to a
 * concrete side for the renderers.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Side of the chart an axis is placed on. Auto puts X axes at the bottom and Y axes on the right.
 * The order of the constants is used by AxisModifierSurface (it switches on the ordinal).
 */
public enum AxisAlignment {
    Right,
    Left,
    Top,
    Bottom,
    Auto
}
