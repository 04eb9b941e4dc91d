/*
 * Holds the geometry shared by pie and donut: centre, outer radius, spacing, start angle, the
 * degrees one unit of value takes, and the list of segments. clear and dispose also empty the
 * segment list, so segmentsCount drops to zero.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Render pass data shared by pie and donut series: centre, radius and the segments.
 */
public abstract class PieDonutRenderPassDataBase extends PieDonutRenderPassData {
    public final PointF center = new PointF();
    public float outerRadius;
    public float segmentSpacing;
    public float startAngle;
    public float degreesPerValue;
    public final ArrayList<PieSegmentRenderPassData> segments = new ArrayList<>();

    @Override
    public void clear() {
        super.clear();
        segments.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        segments.clear();
    }

    @Override
    public final int segmentsCount() {
        return segments.size();
    }
}
