/*
 * Keeps, for each point, the Y of the stack below it, so a stacked series is drawn between the
 * two. A normal update sets that base to zero. The stacking pass later overwrites both Y lists and
 * remaps them.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of a stacked series. After its own values are filled, the stacking collection
 * sets each Y to the running sum and prevSeriesYValues to the sum below it, then calls
 * {@link #onEndStackedDataUpdate()} to compute their coordinates.
 */
public class StackedSeriesRenderPassData extends XyRenderPassData {
    public final DoubleValues prevSeriesYValues = new DoubleValues();
    public final FloatValues prevSeriesYCoords = new FloatValues();
    public float strokeThickness;

    /**
     * Remaps only Y and the lower Y. The X coordinates from the earlier update are kept as they
     * are.
     */
    public void onEndStackedDataUpdate() {
        computeCoordinates(yCoords, yValues, getYCoordinateCalculator());
        computeCoordinates(prevSeriesYCoords, prevSeriesYValues, getYCoordinateCalculator());
    }

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        // Until the collection has stacked the values, the series stands on the zero line.
        final int size = yValues.size();
        prevSeriesYValues.setSize(size);
        // Zeros are written over exactly size items after the resize, so every point gets a base
        // of 0 whatever the array held before.
        java.util.Arrays.fill(prevSeriesYValues.getItemsArray(), 0, size, 0d);
        computeCoordinates(prevSeriesYCoords, prevSeriesYValues, getYCoordinateCalculator());
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        prevSeriesYValues.clear();
        prevSeriesYCoords.clear();
    }
}
