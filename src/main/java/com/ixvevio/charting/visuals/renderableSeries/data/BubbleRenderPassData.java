/*
 * Adds a bubble diameter per point to xyz render pass data: after the base coordinates are
 * computed, each Z value is scaled into zCoords, which clearValues also empties.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of bubbles: the Z value of each point gives the diameter in pixels, times the
 * scale factor; with autoZRange the largest visible Z fills a tenth of the viewport.
 */
public class BubbleRenderPassData extends XyzRenderPassData {
    public final FloatValues zCoords = new FloatValues();
    public boolean autoZRange;
    public float zScaleFactor = 1f;

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        final int size = zValues.size();
        zCoords.setSize(size);
        final float[] z = zCoords.getItemsArray();
        final double[] values = zValues.getItemsArray();

        double factor = zScaleFactor;
        if (autoZRange) {
            double max = 0;
            for (int i = 0; i < size; i++) {
                max = Math.max(max, Math.abs(values[i]));
            }
            final int viewport = Math.min(getXCoordinateCalculator().getViewportDimension(), getYCoordinateCalculator().getViewportDimension());
            // Example: viewports 800 and 600 pixels, largest absolute z of 30, scale factor 1:
            // factor = 1 * 600 / 10 / 30 = 2, so z = 30 gives 60 pixels. If every z is zero, the
            // factor is 0 and all diameters are 0.
            factor = max > 0 ? zScaleFactor * viewport / 10d / max : 0;
        }
        for (int i = 0; i < size; i++) {
            // The absolute value is used, so a negative Z gives the same diameter as its positive
            // value.
            z[i] = (float) (Math.abs(values[i]) * factor);
        }
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        zCoords.clear();
    }
}
