/*
 * Maps error bars to pixels. The X and Y of each point use their own axes. The high and low ends
 * use the calculator of the axis the bars run along, chosen by errorDirection. Mode, direction and
 * type start as both ends, vertical and absolute. errorType is read by the fixed-size subclass
 * when it builds the ends.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;
import com.ixvevio.charting.visuals.renderableSeries.ErrorType;

/**
 * Render pass data of error bars: each point has a high and a low end, along Y (vertical bars) or
 * along X (horizontal bars).
 */
public class ErrorBarsRenderPassData extends HlRenderPassData {
    public ErrorMode errorMode = ErrorMode.Both;
    public ErrorDirection errorDirection = ErrorDirection.Vertical;
    public ErrorType errorType = ErrorType.Absolute;
    /** Width of the bar ends in pixels. */
    public float dataPointWidthPx;

    /**
     * This replaces HlRenderPassData's version instead of calling it, because that version always
     * maps high and low with the Y calculator.
     */
    @Override
    protected void updateCoordinates() {
        computeCoordinates(xCoords, xValues, getXCoordinateCalculator());
        computeCoordinates(yCoords, yValues, getYCoordinateCalculator());
        // Horizontal bars run along X, so their ends are X coordinates.
        final ICoordinateCalculator errorCalculator = errorDirection == ErrorDirection.Horizontal
                ? getXCoordinateCalculator() : getYCoordinateCalculator();
        computeCoordinates(highCoords, highValues, errorCalculator);
        computeCoordinates(lowCoords, lowValues, errorCalculator);
    }
}
