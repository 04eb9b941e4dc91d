/*
 * Labels a category axis, whose values are indexes into a series' x values rather than data.
 * update finds the first renderable series on the parent surface bound to this axis, caches its x
 * values and x math, and recomputes the bar time frame through the subclass. Only after that does
 * it let the formatter update, so formatters that map indexes back to dates see the current
 * series. Formatting rounds the axis value to the nearest index, reads the x value stored there
 * and formats that value instead.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.model.dataSeries.IXDataSeriesValues;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.CategoryAxisBase;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Date;

public abstract class CategoryLabelProviderBase<T extends CategoryAxisBase> extends FormatterLabelProviderBase<T> implements ICategoryLabelProvider {
    /**
     * Raw-typed, and holds the series found by the last update; when no matching series is found,
     * the values stay as they were.
     */
    private ISmartList xValues;
    private IMath xMath;
    private double barTimeFrame;

    @Override
    public final int transformDataToIndex(Date data) {
        // Defaults to SearchMode.Nearest.
        return transformDataToIndexInternal(data.getTime(), SearchMode.Nearest, this.xValues, xMath);
    }

    @Override
    public final int transformDataToIndex(Date data, SearchMode searchMode) {
        return transformDataToIndexInternal(data.getTime(), searchMode, this.xValues, xMath);
    }

    protected CategoryLabelProviderBase(Class<T> clazz, ILabelFormatter<T> labelFormatter) {
        super(clazz, labelFormatter);
    }

    private double transformIndexToValue(int index) {
        return transformIndexToDataInternal(index, xValues, xMath);
    }

    @Override
    public CharSequence formatCursorLabel(double dataValue) {
        // Math.round rounds halves up, so 2.5 resolves to index 3 before the x value there is
        // formatted.
        return super.formatCursorLabel(transformIndexToValue((int) Math.round(dataValue)));
    }

    @Override
    public CharSequence formatLabel(double dataValue) {
        return super.formatLabel(transformIndexToValue((int) Math.round(dataValue)));
    }

    @Override
    public final double getBarTimeFrame() {
        return barTimeFrame;
    }

    protected <TDataValue extends Comparable<TDataValue>> int transformDataToIndexInternal(double data, SearchMode searchMode, ISmartList<TDataValue> xValues, IMath<TDataValue> xmath) {
        // Converts the double back to the series' own x type through its math before searching.
        final TDataValue value = xmath.fromDouble(data);
        return xValues.findIndex(value, searchMode);
    }

    @Override
    public final Date transformIndexToData(int index) {
        double val = transformIndexToDataInternal(index, this.xValues, this.xMath);
        return new Date((long) val);
    }

    protected <TDataValue extends Comparable<TDataValue>> double transformIndexToDataInternal(int index, ISmartList<TDataValue> xValues, IMath<TDataValue> xmath) {
        // With an empty xValues there is no data point to map to, so the index is returned as is.
        if (xValues.size() == 0) {
            return index;
        }
        // Out-of-range indexes are clamped, so index -3 reads the first x value and an index past
        // the end reads the last.
        index = (int) NumberUtil.constrain(index, 0, xValues.size() - 1);
        final TDataValue value = xValues.get(index);
        return xmath.toDouble(value);
    }

    protected abstract <TValue extends Comparable<TValue>> double updateBarTimeFrame(final T axis, final ISmartList<TValue> xvalues, final IMath<TValue> xmath);

    @Override
    public void update() {
        final T axis = this.axis;
        final IIxveVioSurface surface = axis.getParentSurface();

        if (surface != null && surface.getRenderableSeries() != null) {
            final String axisId = axis.getAxisId();

            final IRenderableSeries toSearch =
                    ListUtil.firstOrDefault(surface.getRenderableSeries(), new AxisIdSeriesFilter(this, axisId));

            if (toSearch != null && toSearch.hasDataSeries()) {
                final IXDataSeriesValues values = (IXDataSeriesValues) toSearch.getDataSeries();

                xValues = values.getXValues();
                xMath = values.getXMath();
            }
        }

        // Runs even when no series was found, using the previously cached values.
        barTimeFrame = updateBarTimeFrame(this.axis, xValues, xMath);

        // Called last so that the formatter's update sees the new x values and bar time frame.
        super.update();
    }

}
