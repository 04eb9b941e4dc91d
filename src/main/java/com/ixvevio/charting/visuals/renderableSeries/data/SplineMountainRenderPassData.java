/*
 * A single spline plus the pixel coordinate of the zero line. The control point provider is passed
 * to the parent unchanged.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.utility.IBezierControlPointsProvider;

/**
 * Render pass data of a spline mountain: a spline whose area down to the zero line is filled.
 */
public class SplineMountainRenderPassData extends SplineXyRenderPassData {
    public float zeroLineCoord;

    public SplineMountainRenderPassData(IBezierControlPointsProvider controlPointsProvider) {
        super(controlPointsProvider);
    }
}
