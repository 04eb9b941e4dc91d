/*
 * Names the three vertical placements an annotation can take relative to its anchor.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Which side of an anchor point annotation sits on its Y1 coordinate.
 */
public enum VerticalAnchorPoint {
    Top,
    Center,
    Bottom
}
