/*
 * Maps a touch point to a cell of a uniform heatmap. The screen point is converted to data values
 * with the render pass coordinate calculators. If the point lies inside the heatmap bounds, the
 * cell's column and row come from dividing its offset from the data series start by the step, and
 * the flattened cell index is written to the result. Horizontal and 2D nearest-point queries share
 * this one lookup, and the radius is never used.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

public class NearestUniformHeatmapPointProvider extends NearestPointProviderBase<UniformHeatmapRenderPassData>
{
    public NearestUniformHeatmapPointProvider()
    {
        super(UniformHeatmapRenderPassData.class);
    }

    private static void setNearestHeatmapPoint(HitTestInfo result, float x, float y, UniformHeatmapRenderPassData renderPassData)
    {
        ICoordinateCalculator xCalc = renderPassData.getXCoordinateCalculator();
        ICoordinateCalculator yCalc = renderPassData.getYCoordinateCalculator();
        double xVal = xCalc.getDataValue(x);
        double yVal = yCalc.getDataValue(y);

        // Bounds are inclusive, so a value exactly at xEnd or yEnd still counts as inside.
        boolean isInsideBounds = !(xVal < renderPassData.xStart || yVal < renderPassData.yStart || xVal > renderPassData.xEnd || yVal > renderPassData.yEnd);
        // Outside the bounds the result is not touched at all.
        int pointSeriesIndex = -1;

        if (isInsideBounds)
        {
            double xStep = renderPassData.dataSeriesStepX;
            double yStep = renderPassData.dataSeriesStepY;
            double xStart = renderPassData.dataSeriesStartX;
            double yStart = renderPassData.dataSeriesStartY;
            int xSize = renderPassData.xSize;

            // The int cast truncates; e.g. xVal 5.7 with start 0 and step 1 gives column 5, and
            // with row 2 and xSize 10 the index is 2*10+5=25.
            int xIndex = (int) ((xVal - xStart) / xStep);
            int yIndex = (int) ((yVal - yStart) / yStep);

            // cells are stored row by row
            pointSeriesIndex = yIndex * xSize + xIndex;
            // On a vertical chart the two screen coordinates are swapped before they are stored.
            if (renderPassData.isVerticalChart())
            {
                result.set(y, x, 0.f, pointSeriesIndex, -1);
            }
            else
            {
                result.set(x, y, 0.f, pointSeriesIndex, -1);
            }
        }
    }

    @Override
    public void setNearestHorizontalPointResult(HitTestInfo result, float x, float y)
    {
        setNearestHeatmapPoint(result, x, y, currentRenderPassData);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float radius)
    {
        setNearestHeatmapPoint(result, x, y, currentRenderPassData);
    }
}
