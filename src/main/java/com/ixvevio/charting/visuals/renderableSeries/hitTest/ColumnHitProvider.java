/*
 * Tests a touch, in pixels, against the column of the point chosen by the hit test. update2D tests
 * the column rectangle; updateVertical tests only against the X data bounds.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * A hit on the column of the nearest point: inside the rectangle from the zero line to its value,
 * widened by the hit radius when the column is thin.
 */
public class ColumnHitProvider extends HitProviderBase<ColumnRenderPassData> {
    public ColumnHitProvider() {
        super(ColumnRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final int index = hitTestInfo.pointSeriesIndex;
        final float x = hitTestInfo.hitTestPoint.x;
        final float y = hitTestInfo.hitTestPoint.y;

        // There is no range check here, so pointSeriesIndex must be a valid index.
        final float xCoord = currentRenderPassData.xCoords.get(index);
        final float yCoord = currentRenderPassData.yCoords.get(index);
        final float zero = currentRenderPassData.zeroLineCoord;
        // Example: a 4 px column with hit radius 10 is tested as 10 px wide, 5 on each side, while
        // a 30 px column keeps its 30.
        final float half = Math.max(currentRenderPassData.columnPixelWidth, hitTestInfo.hitTestRadius) / 2f;

        // min and max keep the test correct for columns that extend below the zero line.
        hitTestInfo.isHit = PointUtil.isInBounds(x, y, xCoord - half, Math.min(yCoord, zero), xCoord + half, Math.max(yCoord, zero));
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinXDataBounds(hitTestInfo, currentRenderPassData, half);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // Uses the plain column width, not widened by the hit radius.
        final float half = currentRenderPassData.columnPixelWidth / 2f;
        final boolean within = HitTestGeometry.isWithinXDataBounds(hitTestInfo, currentRenderPassData, half);
        hitTestInfo.isHit = within;
        hitTestInfo.isWithinDataBounds = within;
    }
}
