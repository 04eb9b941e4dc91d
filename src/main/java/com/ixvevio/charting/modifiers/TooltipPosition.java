/*
 * Names the four corners around the touch point where a tooltip can be placed.
 */
package com.ixvevio.charting.modifiers;

/**
 * Where a tooltip is shown relative to the touch point (TopRight: above it and to its right).
 */
public enum TooltipPosition {
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
