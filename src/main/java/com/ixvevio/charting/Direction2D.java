/*
 * Names the axes an operation acts on; XyDirection means both.
 */
package com.ixvevio.charting;

/**
 * A direction on a 2D chart: X only, Y only, or both.
 */
public enum Direction2D {
    XDirection,
    YDirection,
    XyDirection
}
