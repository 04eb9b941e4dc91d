/*
 * Adds a second Y list, Y1, mapped with the same Y calculator as Y after the parent does its work
 * and emptied together with it.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of a series with an X and two Y values per point.
 */
public class XyyRenderPassData extends XyRenderPassData {
    public final DoubleValues y1Values = new DoubleValues();
    public final FloatValues y1Coords = new FloatValues();

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        // Y1 gets its own coordinate list, sized to y1Values, which can differ from the X count if
        // the lists were filled unevenly.
        computeCoordinates(y1Coords, y1Values, getYCoordinateCalculator());
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        y1Values.clear();
        y1Coords.clear();
    }
}
