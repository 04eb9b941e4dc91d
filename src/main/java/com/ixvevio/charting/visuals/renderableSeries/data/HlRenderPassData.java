/*
 * Holds a high and a low value per point beside X and Y. After X and Y are mapped, they are mapped
 * with the Y calculator, and they are emptied together with X and Y.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of a series with a Y, a high and a low value per point.
 */
public class HlRenderPassData extends XyRenderPassData {
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();
    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        // High and low are Y-axis values, so they share the Y calculator. Subclasses whose ends
        // lie along X override this.
        computeCoordinates(highCoords, highValues, getYCoordinateCalculator());
        computeCoordinates(lowCoords, lowValues, getYCoordinateCalculator());
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        highValues.clear();
        lowValues.clear();
        highCoords.clear();
        lowCoords.clear();
    }
}
