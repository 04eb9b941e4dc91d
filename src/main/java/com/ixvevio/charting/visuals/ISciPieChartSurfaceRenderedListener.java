/*
 * A callback that receives the pie surface that has just finished drawing.
 */
package com.ixvevio.charting.visuals;

/**
 * Told after a pie chart surface has been drawn.
 */
public interface ISciPieChartSurfaceRenderedListener {
    void onRendered(ISciPieChartSurface surface);
}
