/*
 * Holds open, high, low and close values for each X and maps all four to pixels with the Y
 * calculator, after the parent maps X. Each coordinate list takes the length of its own value
 * list, so the lists line up only if all four are filled to the same count.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of OHLC bars and candlesticks.
 */
public class OhlcRenderPassData extends XSeriesRenderPassData {
    public final DoubleValues openValues = new DoubleValues();
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();
    public final DoubleValues closeValues = new DoubleValues();

    public final FloatValues openCoords = new FloatValues();
    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();
    public final FloatValues closeCoords = new FloatValues();

    /** Width of a bar in pixels. */
    public float dataPointWidthPx;

    @Override
    protected void updateCoordinates() {
        // The parent maps X first. The four calls after it are independent of each other.
        super.updateCoordinates();
        computeCoordinates(openCoords, openValues, getYCoordinateCalculator());
        computeCoordinates(highCoords, highValues, getYCoordinateCalculator());
        computeCoordinates(lowCoords, lowValues, getYCoordinateCalculator());
        computeCoordinates(closeCoords, closeValues, getYCoordinateCalculator());
    }

    @Override
    protected void clearValues() {
        // This runs at the start of every update, so all eight lists must be emptied here or
        // points from the last pass would mix with the new ones.
        super.clearValues();
        openValues.clear();
        highValues.clear();
        lowValues.clear();
        closeValues.clear();
        openCoords.clear();
        highCoords.clear();
        lowCoords.clear();
        closeCoords.clear();
    }
}
