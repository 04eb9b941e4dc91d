/*
 * Decides whether a touch point lies on a line series, working in the render pass's screen
 * coordinates. update2D finds the two rendered points around the touch x, starting from the
 * result's point index. It measures the distance from the touch to the segment between them, or to
 * both legs of the step for a digital line, and sets isHit when that distance is under the hit
 * radius. updateVertical counts any point inside the data bounds as a hit. Both methods write into
 * the HitTestInfo passed in, which must already hold the touch point, point index and radius.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class LineHitProvider extends HitProviderBase<LineRenderPassData>
{
    public LineHitProvider()
    {
        super(LineRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo result)
    {
        PointF hitTestPoint = result.hitTestPoint;
        float x = hitTestPoint.x;

        FloatValues xCoords = currentRenderPassData.xCoords;
        FloatValues yCoords = currentRenderPassData.yCoords;

        int hitTestPointIndex = result.pointSeriesIndex;

        // The render pass's closeGaps flag is forwarded to both neighbor searches, so they honor
        // the same gap setting.
        int startPointIndex = HitTestGeometry.findPreviousIndex(xCoords, yCoords, x, hitTestPointIndex, currentRenderPassData.closeGaps);
        int endPointIndex = HitTestGeometry.findNextIndex(xCoords, yCoords, x, hitTestPointIndex, currentRenderPassData.closeGaps);

        // A negative index from either search means x has no neighbor on that side, and the result
        // is then left exactly as it was passed in.
        final boolean outRangePoint = startPointIndex < 0 || endPointIndex < 0;
        if (!outRangePoint)
        {
            float y = hitTestPoint.y;

            float x1 = xCoords.get(startPointIndex);
            float y1 = yCoords.get(startPointIndex);
            float x2 = xCoords.get(endPointIndex);
            float y2 = yCoords.get(endPointIndex);
            if (currentRenderPassData.isDigitalLine)
            {
                // a digital line steps horizontally to the next x first, then vertically to the next y
                float nearestX = x2;
                float nearestY = y1;
                // Example: from (0,10) to (20,30) the corner is (20,10), so a touch at (10,12) is
                // 2 from the horizontal leg and hits with radius 5, though it is about 5.7 from
                // the straight diagonal.
                result.isHit = PointUtil.distanceFromLine(x, y, x1, y1, nearestX, nearestY) < result.hitTestRadius
                        || PointUtil.distanceFromLine(x, y, nearestX, nearestY, x2, y2) < result.hitTestRadius;
            }
            else
            {
                result.isHit = PointUtil.distanceFromLine(x, y, x1, y1, x2, y2) < result.hitTestRadius;
            }
            // Bounds are only evaluated once both neighbors exist.
            result.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(result.hitTestPoint, renderableSeries, currentRenderPassData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo result)
    {
        // In vertical mode a hit needs no distance test: being inside the data bounds is enough,
        // and both flags get the same value.
        final boolean isWithinBounds = HitTestGeometry.isWithinDataBounds(result.hitTestPoint, renderableSeries, currentRenderPassData);
        result.isHit = isWithinBounds;
        result.isWithinDataBounds = isWithinBounds;
    }
}
