/*
 * Finds the stacked column segment nearest a touch point in screen coordinates. With a zero radius
 * it takes the point whose x is closest. Otherwise it measures the distance from the touch to each
 * column's vertical span, which runs from this series' y to the previous series' y at the same
 * index, and keeps the closest. The chosen index goes to HitTestGeometry.setNearestPoint with the
 * radius; it is -1 when there are no points.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.drawing.utility.PointUtil;

public class NearestStackedColumnPointProvider extends NearestXPointProviderBase<StackedColumnRenderPassData>
{
    public NearestStackedColumnPointProvider()
    {
        super(StackedColumnRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float radius)
    {
        FloatValues xCoords = currentRenderPassData.xCoords;
        FloatValues yCoords = currentRenderPassData.yCoords;
        // The base of each stacked column is the previous series' y at the same index, not a
        // single zero line, so these coordinates must be index-aligned with xCoords.
        FloatValues zeroLineCoords = currentRenderPassData.prevSeriesYCoords;
        boolean sortedAscending = currentRenderPassData.isCoordinatesSortedAscending();

        int size = xCoords.size();
        float minDistance = Float.MAX_VALUE;
        int closestPointIndex = -1;

        if (size != 0)
        {
            if (radius == 0)
            {
                // With zero radius the touch y is ignored, so the stack below plays no part.
                closestPointIndex = SciListUtil.instance().findIndex(xCoords.getItemsArray(), 0, size, sortedAscending, x, SearchMode.Nearest);
            }
            else
            {
                int stopIndex = size - 1;
                int startIndex = 0;
                float[] xCoordsArray = xCoords.getItemsArray();
                float[] yCoordsArray = yCoords.getItemsArray();
                float[] zeroCoordsArray = zeroLineCoords.getItemsArray();

                // With sorted x, only indices around [x - radius, x + radius] are scanned,
                // rounding the lower bound down and the upper bound up. Unsorted data scans every
                // point.
                if (sortedAscending)
                {
                    SciListUtil.ISciListUtilProvider listUtil = SciListUtil.instance();
                    startIndex = listUtil.findIndex(xCoordsArray, 0, size, sortedAscending, x - radius, SearchMode.RoundDown);
                    stopIndex = listUtil.findIndex(xCoordsArray, 0, size, sortedAscending, x + radius, SearchMode.RoundUp);
                }

                for (int pointIndex = startIndex; pointIndex <= stopIndex; pointIndex++)
                {

                    float nearestX = xCoordsArray[pointIndex];
                    float nearestY = yCoordsArray[pointIndex];
                    float currentX = nearestX;
                    float currentY = zeroCoordsArray[pointIndex];

                    // Example: a segment at x=50 spanning y=20 to a base of 40, touched at (53,
                    // 30), is 3 away.
                    float distance = PointUtil.distanceFromLine(x, y, nearestX, nearestY, currentX, currentY);

                    // Strict less-than keeps the lowest index when distances tie.
                    if (distance < minDistance)
                    {
                        minDistance = distance;
                        closestPointIndex = pointIndex;
                    }
                }
            }
        }

        HitTestGeometry.setNearestPoint(result, x, y, radius, currentRenderPassData, closestPointIndex);
    }
}
