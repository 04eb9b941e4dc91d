/*
 * Finds the two data points around the touch's x, takes the pixel y of this series and of the
 * series below at that x, and counts a hit when the touch lies between them.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedMountainRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * A hit on a stacked mountain: between the line of the series below and its own line.
 */
public class StackedMountainHitProvider extends HitProviderBase<StackedMountainRenderPassData> {
    public StackedMountainHitProvider() {
        super(StackedMountainRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final StackedMountainRenderPassData data = currentRenderPassData;
        final FloatValues xCoords = data.xCoords;
        final float x = hitTestInfo.hitTestPoint.x;
        final int start = HitTestGeometry.findPreviousIndex(xCoords, data.yCoords, x, hitTestInfo.pointSeriesIndex, data.closeGaps);
        final int end = HitTestGeometry.findNextIndex(xCoords, data.yCoords, x, hitTestInfo.pointSeriesIndex, data.closeGaps);
        // end is checked against the lower series' coordinates because those are read at both
        // indices; isWithinDataBounds is left untouched on this return.
        if (start < 0 || end < 0 || end >= data.prevSeriesYCoords.size()) {
            hitTestInfo.isHit = false;
            return;
        }
        final float x1 = xCoords.get(start);
        final float x2 = xCoords.get(end);
        // A digital line steps, so the start point's value holds until the next point; otherwise
        // both lines are interpolated between the start and end points.
        final float top = data.isDigitalLine ? data.yCoords.get(start)
                : HitTestGeometry.interpolate(x, x1, data.yCoords.get(start), x2, data.yCoords.get(end));
        final float bottom = data.isDigitalLine ? data.prevSeriesYCoords.get(start)
                : HitTestGeometry.interpolate(x, x1, data.prevSeriesYCoords.get(start), x2, data.prevSeriesYCoords.get(end));
        final float y = hitTestInfo.hitTestPoint.y;
        // The span is inclusive and works in either order: with a top of 80 and a bottom of 120, a
        // y of 100 or 120 is a hit.
        hitTestInfo.isHit = y >= Math.min(top, bottom) && y <= Math.max(top, bottom);
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, data);
    }
}
