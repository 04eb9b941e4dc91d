/*
 * Holds the details of the band point found by a hit test, for tooltips: the X, Y and Y1 data
 * values, screen positions for both lines, and the Y1 stroke colour. update lets the base class
 * fill in its fields first. It then reads values from the data series at dataSeriesIndex, and
 * pixel positions from the current render data at the hit test's point index. clear resets all of
 * these so a stale point is not shown.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.Color;
import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.BaseBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.drawing.common.PenStyle;

public class BandSeriesInfo extends SeriesInfo<BaseBandRenderableSeries>
{
    public int y1SeriesColor;
    public Comparable<?> xValue, yValue, y1Value;

    /**
     * Screen position of the Y1 line's point, the counterpart of the inherited xyCoordinate for
     * the Y line.
     */
    public final PointF xy1Coordinate = new PointF();

    public BandSeriesInfo(BaseBandRenderableSeries renderableSeries)
    {
        super(renderableSeries);
    }

    public final CharSequence getFormattedXValue()
    {
        return formatXCursorValue(xValue);
    }

    public final CharSequence getFormattedYValue()
    {
        return formatYCursorValue(yValue);
    }

    public final CharSequence getFormattedY1Value()
    {
        return formatYCursorValue(y1Value);
    }

    @Override
    public void clear()
    {
        super.clear();

        // NaN marks the position as unset.
        xy1Coordinate.set(Float.NaN, Float.NaN);

        xValue = null;
        yValue = null;
        y1Value = null;

        y1SeriesColor = 0;
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean getNearestPoint)
    {
        super.update(hitTestInfo, getNearestPoint);
        // The cast requires the band series to carry XYY data; when there is no data series, none
        // of the fields below are touched.
        IXyyDataSeriesValues dataSeries = (IXyyDataSeriesValues)this.renderableSeries.getDataSeries();

        if (dataSeries != null)
        {
            this.xValue = dataSeries.getXValues().get(this.dataSeriesIndex);
            this.yValue = dataSeries.getYValues().get(this.dataSeriesIndex);
            this.y1Value = dataSeries.getY1Values().get(this.dataSeriesIndex);

            XyyRenderPassData currentRenderPassData = (XyyRenderPassData)this.renderableSeries.getCurrentRenderPassData();
            // On a vertical chart the stored pixel X and Y are swapped, so the Y coordinate goes
            // into the point's x and the X coordinate into its y, for both lines.
            if (currentRenderPassData.isVerticalChart())
            {
                this.xyCoordinate.set(currentRenderPassData.yCoords.get(hitTestInfo.pointSeriesIndex), currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex));
                this.xy1Coordinate.set(currentRenderPassData.y1Coords.get(hitTestInfo.pointSeriesIndex), currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex));
            }
            else
            {
                this.xyCoordinate.set(currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex), currentRenderPassData.yCoords.get(hitTestInfo.pointSeriesIndex));
                this.xy1Coordinate.set(currentRenderPassData.xCoords.get(hitTestInfo.pointSeriesIndex), currentRenderPassData.y1Coords.get(hitTestInfo.pointSeriesIndex));
            }

            PenStyle strokeY1StrokeStyleBrush = this.renderableSeries.getStrokeY1Style();
            // Without a Y1 stroke style the colour falls back to white.
            this.y1SeriesColor = strokeY1StrokeStyleBrush != null ? strokeY1StrokeStyleBrush.getColor() : Color.WHITE;
        }
    }
}
