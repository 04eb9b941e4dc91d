/*
 * Eight directions read by ShiftTooltipHelper.shiftPoint, which moves the point by the same
 * distance along each axis a direction names.
 */
package com.ixvevio.charting.modifiers;

/**
 * Where a tooltip is shifted to, relative to the touch point, so that the finger does not cover
 * it.
 */
public enum Placement {
    Top,
    Bottom,
    Left,
    Right,
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
