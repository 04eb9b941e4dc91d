package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

/**
 * Takes the bar nearest along X: a bar covers the whole range from its low to its high.
 */
public class NearestOhlcPointProvider extends NearestXPointProviderBase<OhlcRenderPassData> {
    public NearestOhlcPointProvider() {
        super(OhlcRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float hitTestRadius) {
        final int index = HitTestGeometry.findNearestXIndex(currentRenderPassData.xCoords, x, currentRenderPassData.isCoordinatesSortedAscending());
        HitTestGeometry.setNearestPoint(result, x, y, hitTestRadius, currentRenderPassData, index);
    }
}
