/*
 * Adds nothing to the single spline data. The constructor only passes the control point provider
 * on.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.utility.IBezierControlPointsProvider;

/**
 * Render pass data of a spline line.
 */
public class SplineLineRenderPassData extends SplineXyRenderPassData {
    public SplineLineRenderPassData(IBezierControlPointsProvider controlPointsProvider) {
        super(controlPointsProvider);
    }
}
