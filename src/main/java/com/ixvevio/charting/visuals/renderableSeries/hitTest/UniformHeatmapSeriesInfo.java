/*
 * Fills heatmap series info from a hit. The point index is taken as the flat cell index and split
 * into column and row, which are used to read the axis values and the cell value. Formatting goes
 * through the base class's cursor formatters.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;

/**
 * The X, Y and Z values of the heatmap cell hit.
 */
public class UniformHeatmapSeriesInfo extends SeriesInfo<FastUniformHeatmapRenderableSeries> {
    public Comparable<?> xValue;
    public Comparable<?> yValue;
    /**
     * NaN marks that there is no value, both after clear() and when the cell value is not a
     * number.
     */
    public double zValue = Double.NaN;

    public UniformHeatmapSeriesInfo(FastUniformHeatmapRenderableSeries renderableSeries) {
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
        zValue = Double.NaN;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void update(HitTestInfo hitTestInfo, boolean isNearestPointResult) {
        // The base fields are set first; if no cell matches, the x, y and z values keep whatever
        // they held before.
        super.update(hitTestInfo, isNearestPointResult);

        final IUniformHeatmapDataSeriesValues dataSeries = (IUniformHeatmapDataSeriesValues) renderableSeries.getDataSeries();
        final int zIndex = hitTestInfo.pointSeriesIndex;
        if (dataSeries == null || zIndex < 0 || zIndex >= dataSeries.getCount()) {
            return;
        }
        // The data series converts the flat index; the column and row then address the axis values
        // and the cell.
        final int xIndex = dataSeries.getXIndex(zIndex);
        final int yIndex = dataSeries.getYIndex(zIndex);
        xValue = dataSeries.getXValueAt(xIndex);
        yValue = dataSeries.getYValueAt(yIndex);
        final Comparable z = dataSeries.getZValueAt(xIndex, yIndex);
        // A non-numeric cell value becomes NaN instead of failing.
        zValue = z instanceof Number ? ((Number) z).doubleValue() : Double.NaN;
        // The marker goes at the touch point itself, not at the cell's position.
        xyCoordinate.set(hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y);
    }
}
