/*
 * Lists where a line annotation's label can be placed.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Where the label of a line annotation is placed relative to the line; Axis puts it on the axis,
 * Auto lets the annotation choose from its gravity.
 */
public enum LabelPlacement {
    Right,
    TopRight,
    BottomRight,
    Bottom,
    Left,
    TopLeft,
    BottomLeft,
    Top,
    Axis,
    Auto
}
