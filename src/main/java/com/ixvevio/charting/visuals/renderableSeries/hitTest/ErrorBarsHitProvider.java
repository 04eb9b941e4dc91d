/*
 * Hit-tests error bars by building a rectangle around each bar. Along the error direction the
 * rectangle runs from the low to the high pixel; across it, it extends half a width either side of
 * the data point. The vertical test checks only the X data bounds, with half the bar width as
 * margin, and uses that result as the hit.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class ErrorBarsHitProvider extends HitProviderBase<ErrorBarsRenderPassData>
{
    public ErrorBarsHitProvider()
    {
        super(ErrorBarsRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo)
    {
        PointF hitTestPoint = hitTestInfo.hitTestPoint;
        float x = hitTestPoint.x;
        float y = hitTestPoint.y;

        int index = hitTestInfo.pointSeriesIndex;

        float xPx = currentRenderPassData.xCoords.get(index);
        float yPx = currentRenderPassData.yCoords.get(index);
        float highPx = currentRenderPassData.highCoords.get(index);
        float lowPx = currentRenderPassData.lowCoords.get(index);

        // The larger of the hit radius and the bar width sets the cross size, so a thin bar still
        // gets a usable touch target; a radius of 20 and a width of 8 give a half of 10.
        float half = Math.max(hitTestInfo.hitTestRadius, currentRenderPassData.dataPointWidthPx) / 2f;

        // Horizontal bars spread along X, so their extent is left to right; vertical bars spread
        // along Y, giving top and bottom.
        boolean isHorizontalErrorBarsDirection = currentRenderPassData.errorDirection == ErrorDirection.Horizontal;

        if (currentRenderPassData.errorMode == ErrorMode.High)
            lowPx = isHorizontalErrorBarsDirection ? x : y;

        if (currentRenderPassData.errorMode == ErrorMode.Low)
            highPx = isHorizontalErrorBarsDirection ? x : y;

        float leftPx;
        float rightPx;
        float topPx;
        float bottomPx;
        if(isHorizontalErrorBarsDirection)
        {
             leftPx = lowPx;
             rightPx = highPx;
             // A horizontal bar's box is centred on the point's Y pixel; for example, yPx 200 with
             // a half of 10 gives 190 to 210.
             topPx = yPx - half;
             bottomPx = yPx + half;
        }
        else
        {
             leftPx = xPx - half;
             rightPx = xPx + half;
             topPx = highPx;
             bottomPx = lowPx;
        }

        hitTestInfo.isHit = PointUtil.isInBounds(x, y, leftPx, topPx, rightPx, bottomPx);

        // The same half, which includes the hit radius, is passed as the margin for the X bounds
        // check.
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinXDataBounds(hitTestInfo,
                (XSeriesRenderPassData) currentRenderPassData, half);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo)
    {
        hitTestInfo.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, this.renderableSeries,
                currentRenderPassData);

        ISeriesRenderPassData renderPassData = this.currentRenderPassData;

        // Unlike the 2D test, the margin here is half the bar width alone, without the hit radius.
        hitTestInfo.isHit = HitTestGeometry.isWithinXDataBounds(hitTestInfo,
                (XSeriesRenderPassData) renderPassData,
                ((ErrorBarsRenderPassData)renderPassData).dataPointWidthPx / 2);
    }
}
