/*
 * Provides the horizontal nearest point search shared by the xy, xyy, bubble and horizontal
 * providers, leaving the 2D search to each subclass.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;

/**
 * Base of the nearest point providers of series with one X value per point: the horizontal search
 * takes the point whose X coordinate is nearest.
 */
public abstract class NearestXPointProviderBase<T extends XSeriesRenderPassData> extends NearestPointProviderBase<T> {

    protected NearestXPointProviderBase(Class<T> renderPassDataType) {
        super(renderPassDataType);
    }

    @Override
    public void setNearestHorizontalPointResult(HitTestInfo result, float x, float y) {
        // A binary search is used when the render pass says its X coordinates are ascending, and a
        // linear scan otherwise.
        final int index = HitTestGeometry.findNearestXIndex(currentRenderPassData.xCoords, x, currentRenderPassData.isCoordinatesSortedAscending());
        // A radius of 0 records that the search was along X only, and Y is kept only as part of
        // the touch point.
        HitTestGeometry.setNearestPoint(result, x, y, 0f, currentRenderPassData, index);
    }
}
