/*
 * Adds nothing to the two-spline data. The Bezier control point provider is passed to the parent
 * unchanged.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.utility.IBezierControlPointsProvider;

/**
 * Render pass data of a spline band.
 */
public class SplineBandRenderPassData extends SplineXyyRenderPassData {
    public SplineBandRenderPassData(IBezierControlPointsProvider controlPointsProvider) {
        super(controlPointsProvider);
    }
}
