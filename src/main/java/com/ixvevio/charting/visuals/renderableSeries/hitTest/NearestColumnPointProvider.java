/*
 * Finds the column nearest a touch point in screen coordinates. With a zero radius it takes the
 * point whose x is closest. Otherwise it measures the distance from the touch to each column's
 * vertical span, between the column's y and the shared zero line, and keeps the closest. The
 * chosen index goes to HitTestGeometry.setNearestPoint with the radius; it is -1 when there are no
 * points.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.drawing.utility.PointUtil;

public class NearestColumnPointProvider extends NearestXPointProviderBase<ColumnRenderPassData>
{
    public NearestColumnPointProvider()
    {
        super(ColumnRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float radius)
    {
        FloatValues xCoords = currentRenderPassData.xCoords;
        FloatValues yCoords = currentRenderPassData.yCoords;
        float zeroLineCoord = currentRenderPassData.zeroLineCoord;
        boolean sortedAscending = currentRenderPassData.isCoordinatesSortedAscending();

        int size = xCoords.size();
        float minDistance = Float.MAX_VALUE;
        // Stays -1 when the series is empty.
        int closestPointIndex = -1;

        if (size != 0)
        {
            // With zero radius the touch y is ignored entirely, and only x decides.
            if (radius == 0)
            {
                closestPointIndex = SciListUtil.instance().findIndex(xCoords.getItemsArray(), 0, size, sortedAscending, x, SearchMode.Nearest);
            }
            else
            {
                int stopIndex = size - 1;
                int startIndex = 0;
                float[] xCoordsArray = xCoords.getItemsArray();
                float[] yCoordsArray = yCoords.getItemsArray();

                // When x is sorted ascending, the scan is narrowed to the indices around [x -
                // radius, x + radius], rounding the lower bound down and the upper bound up.
                // Unsorted data keeps the full 0..size-1 range.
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
                    float currentY = zeroLineCoord;

                    float distance = PointUtil.distanceFromLine(x, y, nearestX, nearestY, currentX, currentY);

                    // Strict less-than keeps the lowest index among columns at equal distance.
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
