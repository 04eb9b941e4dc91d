/*
 * Uses the X-only nearest search for the 2D case as well, so neither the touch's Y nor the radius
 * affects which point is chosen.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;

/**
 * Takes the point nearest along X, for the 2D search too (error bars).
 */
public class NearestHorizontalPointProvider extends NearestXPointProviderBase<XSeriesRenderPassData> {
    public NearestHorizontalPointProvider() {
        super(XSeriesRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float hitTestRadius) {
        final int index = HitTestGeometry.findNearestXIndex(currentRenderPassData.xCoords, x, currentRenderPassData.isCoordinatesSortedAscending());
        // The radius and Y are still stored in the result alongside the chosen index.
        HitTestGeometry.setNearestPoint(result, x, y, hitTestRadius, currentRenderPassData, index);
    }
}
