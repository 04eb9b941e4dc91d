/*
 * Extends the spline line test, replacing the distance rule with a span check against the zero
 * line coordinate that only mountain render pass data carries.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineMountainRenderPassData;

/**
 * A hit on a spline mountain: between the curve and the zero line.
 */
public class SplineMountainHitProvider extends SplineLineHitProvider {

    @Override
    public void update2D(HitTestInfo result) {
        final float curveY = curveYAt(result);
        // Spline data of any other type has no zero line, so it never hits.
        if (Float.isNaN(curveY) || !(currentRenderPassData instanceof SplineMountainRenderPassData)) {
            result.isHit = false;
        } else {
            final float zero = ((SplineMountainRenderPassData) currentRenderPassData).zeroLineCoord;
            final float y = result.hitTestPoint.y;
            // Min and max allow either order of the two values: a curve at 40 and a zero line at
            // 200 make any y from 40 to 200 a hit, ends included.
            result.isHit = y >= Math.min(curveY, zero) && y <= Math.max(curveY, zero);
        }
        result.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(result.hitTestPoint, renderableSeries, currentRenderPassData);
    }
}
