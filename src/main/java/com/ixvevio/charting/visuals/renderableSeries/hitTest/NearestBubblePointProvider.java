/*
 * Finds the nearest bubble for a 2D touch by its distance to each bubble's edge. The horizontal
 * search is inherited from NearestXPointProviderBase.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.BubbleRenderPassData;

/**
 * Takes the bubble whose edge is nearest to the touch (0 inside a bubble).
 */
public class NearestBubblePointProvider extends NearestXPointProviderBase<BubbleRenderPassData> {
    public NearestBubblePointProvider() {
        super(BubbleRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float hitTestRadius) {
        final BubbleRenderPassData data = currentRenderPassData;
        // Only indices present in all three coordinate lists are scanned.
        final int size = Math.min(data.xCoords.size(), Math.min(data.yCoords.size(), data.zCoords.size()));
        int nearest = -1;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            // zCoords is treated as the diameter, so half of it is taken off the distance to the
            // centre and negative results are clamped to 0. For example, a touch 30 from a centre
            // with z 40 gives 10, and among overlapping bubbles at 0 the first one is kept.
            final double distance = Math.max(0d, Math.hypot(data.xCoords.get(i) - x, data.yCoords.get(i) - y) - data.zCoords.get(i) / 2d);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        // nearest stays -1 when there are no bubbles or every distance is NaN.
        HitTestGeometry.setNearestPoint(result, x, y, hitTestRadius, data, nearest);
    }
}
