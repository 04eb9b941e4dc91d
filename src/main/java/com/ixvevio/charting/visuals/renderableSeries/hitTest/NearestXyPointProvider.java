/*
 * Runs the windowed nearest point search on an xy series' coordinates and stores the index it
 * finds.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * Takes the point of an xy series nearest to the touch.
 */
public class NearestXyPointProvider extends NearestXPointProviderBase<XyRenderPassData> {
    public NearestXyPointProvider() {
        super(XyRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float hitTestRadius) {
        // Within the radius along sorted X, the nearest point by straight-line distance wins. With
        // no candidates, or only NaN Y values, the nearest point along X is used instead, so the
        // result is empty only for a series with no points.
        final int index = HitTestGeometry.findNearestPointIndex(currentRenderPassData.xCoords, currentRenderPassData.yCoords,
                x, y, hitTestRadius, currentRenderPassData.isCoordinatesSortedAscending());
        HitTestGeometry.setNearestPoint(result, x, y, hitTestRadius, currentRenderPassData, index);
    }
}
