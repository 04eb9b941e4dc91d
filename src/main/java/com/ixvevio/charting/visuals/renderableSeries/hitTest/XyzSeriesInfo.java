/*
 * Adds the z value to the xy info, read at the same data series index once the xy update has run.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyzDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The X, Y and Z values of the point hit on an xyz series.
 */
public class XyzSeriesInfo<T extends IRenderableSeries> extends XySeriesInfo<T> {
    public Comparable<?> zValue;

    public XyzSeriesInfo(T renderableSeries) {
        super(renderableSeries);
    }

    @Override
    public void clear() {
        super.clear();
        zValue = null;
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean isNearestPointResult) {
        super.update(hitTestInfo, isNearestPointResult);

        // Only xyz data series carry z values; for any other series, zValue keeps its old value.
        if (renderableSeries.getDataSeries() instanceof IXyzDataSeries) {
            final IXyzDataSeries<?, ?, ?> dataSeries = (IXyzDataSeries<?, ?, ?>) renderableSeries.getDataSeries();
            // A negative or too large index also leaves zValue as it was, so only clear() empties
            // it.
            if (dataSeriesIndex >= 0 && dataSeriesIndex < dataSeries.getCount()) {
                zValue = dataSeries.getZValues().get(dataSeriesIndex);
            }
        }
    }
}
