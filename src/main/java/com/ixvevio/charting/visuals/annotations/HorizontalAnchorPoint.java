/*
 * Lists the horizontal anchor sides of an annotation.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Which side of an anchor point annotation sits on its X1 coordinate.
 */
public enum HorizontalAnchorPoint {
    Left,
    Center,
    Right
}
