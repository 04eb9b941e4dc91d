/*
 * Decides whether a touch hits the bubble of the point already chosen in the hit test info, using
 * that bubble's stored pixel centre and diameter.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.BubbleRenderPassData;

/**
 * A hit inside the nearest bubble, or within the hit radius of its edge.
 */
public class BubbleHitProvider extends HitProviderBase<BubbleRenderPassData> {
    public BubbleHitProvider() {
        super(BubbleRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final int index = hitTestInfo.pointSeriesIndex;
        final BubbleRenderPassData data = currentRenderPassData;
        // An index outside the Z coordinates means no hit, and isWithinDataBounds is then left as
        // it was.
        if (index < 0 || index >= data.zCoords.size()) {
            hitTestInfo.isHit = false;
            return;
        }
        final double distance = Math.hypot(data.xCoords.get(index) - hitTestInfo.hitTestPoint.x, data.yCoords.get(index) - hitTestInfo.hitTestPoint.y);
        // zCoords holds the diameter. Example: with diameter 20 and hit radius 5, a touch 14 px
        // away is a hit, since 14 <= 10 + 5.
        hitTestInfo.isHit = distance <= data.zCoords.get(index) / 2f + hitTestInfo.hitTestRadius;
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, data);
    }
}
