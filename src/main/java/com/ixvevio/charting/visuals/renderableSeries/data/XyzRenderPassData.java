/*
 * Adds Z values to X and Y. They are emptied with the rest but not mapped to pixels here.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;

/**
 * Render pass data of a series with X, Y and Z values per point.
 */
public class XyzRenderPassData extends XyRenderPassData {
    public final DoubleValues zValues = new DoubleValues();

    @Override
    protected void clearValues() {
        super.clearValues();
        zValues.clear();
    }
}
