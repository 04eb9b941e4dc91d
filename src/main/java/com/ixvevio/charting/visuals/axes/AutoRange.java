/*
 * Lists the three policies for fitting an axis's visible range to its data.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * When an axis fits its visible range to the data: once (on first draw, while the range is not set),
 * always (on every redraw), or never.
 */
public enum AutoRange {
    Once,
    Always,
    Never
}
