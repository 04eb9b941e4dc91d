/*
 * Swaps the band series info for one that, after the normal update, moves both marker coordinates
 * onto the band's lines at the touch X. It finds the points on either side of the nearest point
 * with HitTestGeometry and interpolates each line between them.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.BaseBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Band series info whose markers follow the two lines at the touch's X, interpolated between the
 * points on each side, while the values shown are those of the nearest point.
 */
public class LerpBandSeriesInfoProvider extends DefaultBandSeriesInfoProvider {

    @Override
    protected BandSeriesInfo getSeriesInfoInternal() {
        return new LerpBandSeriesInfo(renderableSeries);
    }

    private static class LerpBandSeriesInfo extends BandSeriesInfo {
        LerpBandSeriesInfo(BaseBandRenderableSeries renderableSeries) {
            super(renderableSeries);
        }

        @Override
        public void update(HitTestInfo hitTestInfo, boolean getNearestPoint) {
            // The base update runs first, so the values shown come from the nearest point; the
            // code below only overwrites xyCoordinate and xy1Coordinate.
            super.update(hitTestInfo, getNearestPoint);

            // The cast assumes the series draws xyy render pass data.
            final XyyRenderPassData data = (XyyRenderPassData) renderableSeries.getCurrentRenderPassData();
            final FloatValues xCoords = data.xCoords;
            final int index = hitTestInfo.pointSeriesIndex;
            final float x = hitTestInfo.hitTestPoint.x;
            // Gaps are not closed, so a NaN Y beside the touch on the first line stops the
            // interpolation.
            final int start = HitTestGeometry.findPreviousIndex(xCoords, data.yCoords, x, index, false);
            final int end = HitTestGeometry.findNextIndex(xCoords, data.yCoords, x, index, false);
            // With no point on one side, such as a touch before the first point or after the last,
            // the markers keep the positions from the base update.
            if (start < 0 || end < 0) {
                return;
            }
            final float x1 = xCoords.get(start);
            final float x2 = xCoords.get(end);
            // Both lines are interpolated at the touch X between the same two neighbours. For
            // example, x 15 between points at X 10 and 20 with Y 100 and 200 gives 150.
            final float y = HitTestGeometry.interpolate(x, x1, data.yCoords.get(start), x2, data.yCoords.get(end));
            final float y1 = HitTestGeometry.interpolate(x, x1, data.y1Coords.get(start), x2, data.y1Coords.get(end));
            // In a vertical chart the series' X runs along the other axis, so each pair is stored
            // swapped.
            if (data.isVerticalChart()) {
                xyCoordinate.set(y, x);
                xy1Coordinate.set(y1, x);
            } else {
                xyCoordinate.set(x, y);
                xy1Coordinate.set(x, y1);
            }
        }
    }
}
