package com.ixvevio.charting.visuals;

import android.graphics.PointF;

/**
 * The layout of a pie chart pass, which each series reads and then widens by its own thickness.
 */
public final class PieChartLayoutState {
    /**
     * Pixels per relative size unit.
     */
    public float pixelPerRelativeUnit;
    /**
     * The spacing between two series, in pixels.
     */
    public float absoluteSeriesSpacing;
    /**
     * The centre of the pie.
     */
    public final PointF center = new PointF();
    /**
     * The radius where the next series starts.
     */
    public float outerRadius;
}
