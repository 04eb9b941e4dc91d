/*
 * Draws the overlay twice through the base band tooltip: once at the point passed in, and once at
 * the band's other point in that point's own colour.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandSeriesInfo;

/**
 * The band tooltip shown by the rollover modifier: it marks the points of both lines.
 */
public class BandSeriesRolloverTooltip extends BandSeriesTooltip {

    public BandSeriesRolloverTooltip(Context context, BandSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    public void onDrawTooltipOverlay(Canvas canvas, PointF xyCoordinate, int color) {
        super.onDrawTooltipOverlay(canvas, xyCoordinate, color);
        final BandSeriesInfo info = (BandSeriesInfo) getSeriesInfo();
        // Calling the overridden method here would recurse, so super draws the second marker at
        // xy1Coordinate with y1SeriesColor.
        super.onDrawTooltipOverlay(canvas, info.xy1Coordinate, info.y1SeriesColor);
    }
}
