/*
 * Extends the xy series info with the high and low values of the hit point. These are read from
 * the data series once the base update has set dataSeriesIndex, and clear resets them with the
 * rest.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IHlDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The X, Y, high and low values of the point hit on a high-low series.
 */
public class HlSeriesInfo<T extends IRenderableSeries> extends XySeriesInfo<T> {
    /**
     * The raw high value of the hit point; null until update finds one, and again after clear.
     */
    public Comparable<?> highValue;
    public Comparable<?> lowValue;

    public HlSeriesInfo(T renderableSeries) {
        super(renderableSeries);
    }

    /**
     * Formatted in the same way as a Y cursor value.
     */
    public final CharSequence getFormattedHighValue() {
        return formatYCursorValue(highValue);
    }

    public final CharSequence getFormattedLowValue() {
        return formatYCursorValue(lowValue);
    }

    @Override
    public void clear() {
        super.clear();
        highValue = null;
        lowValue = null;
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean isNearestPointResult) {
        // The base call must come first because it sets dataSeriesIndex, which the lookups below
        // use.
        super.update(hitTestInfo, isNearestPointResult);

        // For a series whose data is not high-low, the high and low are left as they were.
        if (renderableSeries.getDataSeries() instanceof IHlDataSeries) {
            final IHlDataSeries<?, ?> dataSeries = (IHlDataSeries<?, ?>) renderableSeries.getDataSeries();
            // An index outside the data series, such as -1 when no point was found, also leaves
            // the previous high and low in place.
            if (dataSeriesIndex >= 0 && dataSeriesIndex < dataSeries.getCount()) {
                highValue = dataSeries.getHighValues().get(dataSeriesIndex);
                lowValue = dataSeries.getLowValues().get(dataSeriesIndex);
            }
        }
    }
}
