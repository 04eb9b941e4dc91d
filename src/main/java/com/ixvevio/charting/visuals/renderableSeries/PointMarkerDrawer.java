/*
 * Pairs a fill style and a stroke style and exposes them as an IPathColor, which is the form in
 * which the drawing manager hands markers to a drawing context.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The styles point markers are drawn with; handed to the point marker drawing context as its path
 * colour.
 */
public class PointMarkerDrawer implements IPathColor {
    public final BrushStyle fillStyle;
    public final PenStyle strokeStyle;

    public PointMarkerDrawer(BrushStyle fillStyle, PenStyle strokeStyle) {
        this.fillStyle = fillStyle;
        this.strokeStyle = strokeStyle;
    }

    @Override
    public int getColorCode() {
        // The fill colour wins, then the stroke colour; with neither the colour is 0.
        return fillStyle != null ? fillStyle.getColor() : strokeStyle != null ? strokeStyle.getColor() : 0;
    }

    @Override
    public boolean isTransparent() {
        // True only when each style is missing or not visible; one visible style is enough for the
        // marker to count as drawn.
        return (fillStyle == null || !fillStyle.isVisible()) && (strokeStyle == null || !strokeStyle.isVisible());
    }
}
