/*
 * Holds the tooltip values of one OHLC bar: x, open, high, low and close, plus the screen position
 * of the bar's close value. update first runs the base update, which sets dataSeriesIndex, and
 * then reads the five values at that index. It then sets xyCoordinate from the current render pass
 * at the result's point index. The formatted getters format x through the x axis and the four
 * prices through the y axis.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

public class OhlcSeriesInfo extends SeriesInfo<OhlcRenderableSeriesBase>
{
    /**
     * These are null after clear, and stay null until update finds a data series.
     */
    public Comparable<?> xValue;
    public Comparable<?> openValue;
    public Comparable<?> highValue;
    public Comparable<?> lowValue;
    public Comparable<?> closeValue;

    public OhlcSeriesInfo(OhlcRenderableSeriesBase renderableSeries)
    {
        super(renderableSeries);
    }

    @Override
    public void clear()
    {
        super.clear();
        xValue = null;
        openValue = null;
        highValue = null;
        lowValue = null;
        closeValue = null;
    }

    public final CharSequence getFormattedCloseValue()
    {
        return formatYCursorValue(closeValue);
    }

    public final CharSequence getFormattedHighValue()
    {
        return formatYCursorValue(highValue);
    }

    public final CharSequence getFormattedLowValue()
    {
        return formatYCursorValue(lowValue);
    }

    public final CharSequence getFormattedOpenValue()
    {
        return formatYCursorValue(openValue);
    }

    public final CharSequence getFormattedXValue()
    {
        return formatXCursorValue(xValue);
    }

    @Override
    public void update(HitTestInfo result, boolean isNearestPointResult)
    {
        // This must run first, because it sets the dataSeriesIndex used below.
        super.update(result, isNearestPointResult);

        // The cast throws ClassCastException if the series' data series does not implement
        // IOhlcDataSeriesValues.
        IOhlcDataSeriesValues dataSeries = (IOhlcDataSeriesValues) renderableSeries.getDataSeries();

        // Without a data series, the values and xyCoordinate keep whatever they held before, such
        // as null and NaN after clear.
        if (dataSeries != null)
        {
            xValue = dataSeries.getXValues().get(dataSeriesIndex);
            openValue = dataSeries.getOpenValues().get(dataSeriesIndex);
            highValue = dataSeries.getHighValues().get(dataSeriesIndex);
            lowValue = dataSeries.getLowValues().get(dataSeriesIndex);
            closeValue = dataSeries.getCloseValues().get(dataSeriesIndex);

            // Render pass coordinates are looked up by pointSeriesIndex, which is separate from
            // the dataSeriesIndex used for the values above.
            OhlcRenderPassData renderPassData = (OhlcRenderPassData) renderableSeries.getCurrentRenderPassData();
            // On a vertical chart the x coordinate runs along the vertical axis, so the pair is
            // stored swapped.
            if (renderPassData.isVerticalChart())
            {
                xyCoordinate.set(
                        renderPassData.closeCoords.get(result.pointSeriesIndex),
                        renderPassData.xCoords.get(result.pointSeriesIndex));
            }
            else
            {
                xyCoordinate.set(
                        renderPassData.xCoords.get(result.pointSeriesIndex),
                        renderPassData.closeCoords.get(result.pointSeriesIndex));
            }
        }
    }
}
