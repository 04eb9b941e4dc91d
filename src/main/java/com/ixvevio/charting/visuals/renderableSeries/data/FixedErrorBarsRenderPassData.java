/*
 * Builds highValues and lowValues itself from each point and the two error sizes, then lets the
 * error bars parent map them to pixels. The value used is X for horizontal bars and Y otherwise.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorType;

/**
 * Render pass data of error bars of one fixed size: the ends are computed from each point and the
 * high and low errors, absolute or relative to the value.
 */
public class FixedErrorBarsRenderPassData extends ErrorBarsRenderPassData {
    public double errorHigh;
    public double errorLow;

    @Override
    protected void updateCoordinates() {
        final double[] values = (errorDirection == ErrorDirection.Horizontal ? xValues : yValues).getItemsArray();
        // The count comes from xValues, so the chosen values array must hold at least that many
        // items.
        final int size = xValues.size();
        highValues.setSize(size);
        lowValues.setSize(size);
        final double[] high = highValues.getItemsArray();
        final double[] low = lowValues.getItemsArray();
        final boolean relative = errorType == ErrorType.Relative;
        for (int i = 0; i < size; i++) {
            final double value = values[i];
            // Example: absolute with errorHigh 2 and value 10 gives 12, and relative with
            // errorHigh 0.1 gives 10 + |0.1 × 10| = 11. Math.abs keeps each end on its own side
            // even for a negative error or value.
            high[i] = value + (relative ? Math.abs(errorHigh * value) : Math.abs(errorHigh));
            low[i] = value - (relative ? Math.abs(errorLow * value) : Math.abs(errorLow));
        }
        // This must come after the loop, because the parent call maps the freshly built high and
        // low values to pixels.
        super.updateCoordinates();
    }
}
