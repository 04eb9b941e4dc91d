/*
 * Adds Y values, mapped with the Y calculator after the parent maps X and emptied together with
 * the X lists.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of a series with an X and a Y value per point.
 */
public class XyRenderPassData extends XSeriesRenderPassData {
    public final DoubleValues yValues = new DoubleValues();
    public final FloatValues yCoords = new FloatValues();

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        computeCoordinates(yCoords, yValues, getYCoordinateCalculator());
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        // This runs at the start of each update, so stale Y values never carry over.
        yValues.clear();
        yCoords.clear();
    }
}
