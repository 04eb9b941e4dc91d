/*
 * Reads the data values of the hit point by the data series index that the base update sets, and
 * its drawing position by the render pass index from the hit test. One index addresses the data
 * series, the other the render pass coordinates, and each is range-checked separately.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * The X and Y value of the point hit on an xy series, and where it is drawn.
 */
public class XySeriesInfo<T extends IRenderableSeries> extends SeriesInfo<T> {
    public Comparable<?> xValue;
    public Comparable<?> yValue;

    public XySeriesInfo(T renderableSeries) {
        super(renderableSeries);
    }

    public final CharSequence getFormattedXValue() {
        return formatXCursorValue(xValue);
    }

    public final CharSequence getFormattedYValue() {
        return formatYCursorValue(yValue);
    }

    @Override
    public void clear() {
        super.clear();
        xValue = null;
        yValue = null;
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean isNearestPointResult) {
        super.update(hitTestInfo, isNearestPointResult);

        // The cast assumes an xy data series; a null data series leaves the values as they were.
        final IXyDataSeriesValues<?, ?> dataSeries = (IXyDataSeriesValues<?, ?>) renderableSeries.getDataSeries();
        // An index out of range returns before the coordinate is touched, so xyCoordinate keeps
        // whatever the base update left in it.
        if (dataSeries == null || dataSeriesIndex < 0 || dataSeriesIndex >= dataSeries.getCount()) {
            return;
        }
        xValue = dataSeries.getXValues().get(dataSeriesIndex);
        yValue = dataSeries.getYValues().get(dataSeriesIndex);

        final ISeriesRenderPassData renderPassData = renderableSeries.getCurrentRenderPassData();
        final int index = hitTestInfo.pointSeriesIndex;
        // Only xy render pass data has coordinates to read. Other data, a negative index or an
        // index past yCoords leaves xyCoordinate unchanged.
        if (renderPassData instanceof XyRenderPassData && index >= 0) {
            final XyRenderPassData xyRenderPassData = (XyRenderPassData) renderPassData;
            if (index < xyRenderPassData.yCoords.size()) {
                final float x = xyRenderPassData.xCoords.get(index);
                final float y = xyRenderPassData.yCoords.get(index);
                // On a vertical chart the stored x and y are swapped to get the screen position: a
                // stored x of 50 and y of 300 put the point at (300, 50).
                if (xyRenderPassData.isVerticalChart()) {
                    xyCoordinate.set(y, x);
                } else {
                    xyCoordinate.set(x, y);
                }
            }
        }
    }
}
