/*
 * Lists title positions; DefaultAxisLayoutManager treats only Inside specially, putting the title
 * next to the series area.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Where an axis title goes relative to the tick labels: Auto (outside the labels), Inside (between the
 * labels and the chart), or at the start or end along the axis.
 */
public enum AxisTitlePlacement {
    Auto,
    Inside,
    Top,
    Bottom,
    Left,
    Right
}
