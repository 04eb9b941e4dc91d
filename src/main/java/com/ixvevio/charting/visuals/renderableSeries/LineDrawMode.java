/*
 * Two values, Gaps and ClosedLines, declared in that order.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Gives how NaN values of a line are drawn: as gaps or bridged.
 */
public enum LineDrawMode {
    Gaps, ClosedLines
}
