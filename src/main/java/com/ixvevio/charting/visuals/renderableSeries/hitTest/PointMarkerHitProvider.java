/*
 * Decides whether a touch hits the marker at the point the nearest point search already chose, by
 * comparing the pixel distance to that point with an effective radius. The vertical variant skips
 * the distance and checks only the data bounds and whether a marker exists.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * A hit on the point marker drawn at the nearest point: within the hit radius, or half the
 * marker's size if that is larger.
 */
public class PointMarkerHitProvider extends HitProviderBase<XyRenderPassData> {
    public PointMarkerHitProvider() {
        super(XyRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final IPointMarker pointMarker = renderableSeries.getPointMarker();
        final int index = hitTestInfo.pointSeriesIndex;
        // The index comes from the nearest point search and may be -1 or past the coordinates, and
        // a series without a marker has nothing to hit; in every such case both flags are cleared.
        if (pointMarker == null || index < 0 || index >= currentRenderPassData.yCoords.size()) {
            hitTestInfo.isHit = false;
            hitTestInfo.isWithinDataBounds = false;
            return;
        }
        // The radius is the larger of the hit radius and half the marker's bigger side: a radius
        // of 5 with a 20x14 marker gives max(5, 10) = 10.
        final float radius = Math.max(hitTestInfo.hitTestRadius, Math.max(pointMarker.getWidth(), pointMarker.getHeight()) / 2f);
        final float dx = currentRenderPassData.xCoords.get(index) - hitTestInfo.hitTestPoint.x;
        final float dy = currentRenderPassData.yCoords.get(index) - hitTestInfo.hitTestPoint.y;
        // The test uses the pixel distance and includes the edge: dx 6 and dy 8 give 10, which is
        // a hit at radius 10.
        hitTestInfo.isHit = Math.hypot(dx, dy) <= radius;
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, currentRenderPassData);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        final boolean within = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, currentRenderPassData);
        // The vertical test ignores distance, so any touch inside the data bounds of a series with
        // a marker counts as a hit.
        hitTestInfo.isHit = within && renderableSeries.getPointMarker() != null;
        hitTestInfo.isWithinDataBounds = within;
    }
}
