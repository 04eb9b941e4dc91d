/*
 * Stacked data plus the column width in pixels and each point's slot among side-by-side columns.
 * The slots are emptied with the other lists at the start of an update.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.IntegerValues;

/**
 * Render pass data of a stacked column series.
 */
public class StackedColumnRenderPassData extends StackedSeriesRenderPassData {
    public float columnPixelWidth;
    /**
     * For each point, the slot of this series among the columns drawn side by side there; -1
     * where its value is NaN.
     */
    public final IntegerValues xValuesPositions = new IntegerValues();

    @Override
    protected void clearValues() {
        super.clearValues();
        xValuesPositions.clear();
    }
}
