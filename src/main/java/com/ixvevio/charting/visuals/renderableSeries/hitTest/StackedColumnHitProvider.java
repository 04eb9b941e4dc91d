/*
 * Tests a touch against the rectangle of one column piece at the nearest point index. The
 * rectangle uses that point's x and the pixel y of this series and of the series stacked below it.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * A hit on a stacked column: inside its piece of the stack, from the top of the series below to
 * its own top.
 */
public class StackedColumnHitProvider extends HitProviderBase<StackedColumnRenderPassData> {
    public StackedColumnHitProvider() {
        super(StackedColumnRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final int index = hitTestInfo.pointSeriesIndex;
        final StackedColumnRenderPassData data = currentRenderPassData;
        // The index is checked only against prevSeriesYCoords, and isWithinDataBounds is left
        // untouched on this early return.
        if (index < 0 || index >= data.prevSeriesYCoords.size()) {
            hitTestInfo.isHit = false;
            return;
        }
        final float xCoord = data.xCoords.get(index);
        final float top = data.yCoords.get(index);
        final float bottom = data.prevSeriesYCoords.get(index);
        // A column narrower than the hit radius is widened: a width of 6 and a radius of 20 give a
        // half width of 10.
        final float half = Math.max(data.columnPixelWidth, hitTestInfo.hitTestRadius) / 2f;
        // Min and max keep the rectangle valid whichever of top and bottom has the larger pixel y.
        hitTestInfo.isHit = PointUtil.isInBounds(hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y,
                xCoord - half, Math.min(top, bottom), xCoord + half, Math.max(top, bottom));
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinXDataBounds(hitTestInfo, data, half);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // The vertical test uses the real half column width, not widened by the hit radius.
        final boolean within = HitTestGeometry.isWithinXDataBounds(hitTestInfo, currentRenderPassData, currentRenderPassData.columnPixelWidth / 2f);
        hitTestInfo.isHit = within;
        hitTestInfo.isWithinDataBounds = within;
    }
}
