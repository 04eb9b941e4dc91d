/*
 * Hit-tests candlesticks. A 2D test counts a touch as a hit when it lies in the candle body or
 * within the hit radius of the high-low wick. The vertical test checks only whether the touch
 * falls within the candle's X data bounds.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class CandlestickHitProvider extends HitProviderBase<OhlcRenderPassData>
{
    public CandlestickHitProvider()
    {
        super(OhlcRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo)
    {
        PointF hitTestPoint = hitTestInfo.hitTestPoint;
        float x = hitTestPoint.x;
        float y = hitTestPoint.y;

        int index = hitTestInfo.pointSeriesIndex;

        float xPx = currentRenderPassData.xCoords.get(index);
        float openPx = currentRenderPassData.openCoords.get(index);
        float closePx = currentRenderPassData.closeCoords.get(index);
        float highPx = currentRenderPassData.highCoords.get(index);
        float lowPx = currentRenderPassData.lowCoords.get(index);

        // The body is centred on the X pixel; for example, xPx 100 with a width of 10 gives edges
        // 95 and 105.
        float half = this.currentRenderPassData.dataPointWidthPx / 2f;
        float leftPx = xPx - half;
        float rightPx = xPx + half;
        // Open and close are ordered so the box is well formed whichever way the candle runs: open
        // 60 and close 40 still give top 40 and bottom 60.
        float topPx = openPx < closePx ? openPx : closePx;
        float bottomPx = openPx < closePx ? closePx : openPx;

        hitTestInfo.isHit = PointUtil.isInBounds(x, y, leftPx, topPx, rightPx, bottomPx);

        // OR-ed in so that a touch near the thin wick above or below the body still counts.
        hitTestInfo.isHit |= PointUtil.distanceFromLineSegment(x, y, xPx, highPx, xPx, lowPx) < hitTestInfo.hitTestRadius;

        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinXDataBounds(hitTestInfo, currentRenderPassData, half);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo)
    {
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, this.renderableSeries, currentRenderPassData);

        ISeriesRenderPassData renderPassData = this.currentRenderPassData;

        // Here isHit comes from the X bounds check alone, with half the candle width as the
        // margin.
        hitTestInfo.isHit = HitTestGeometry.isWithinXDataBounds(hitTestInfo, (XSeriesRenderPassData)renderPassData, ((OhlcRenderPassData)renderPassData).dataPointWidthPx / 2);
    }
}
