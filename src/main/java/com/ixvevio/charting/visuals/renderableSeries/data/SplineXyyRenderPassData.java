/*
 * Follows the same spline pattern as the single line, but on band data with two Y lists. The
 * provider widens the visible range before filling. It then computes one set of control points for
 * Y and another for Y1, both against the shared X pixels. The band parent maps its own lists in
 * super.updateCoordinates before either curve is built.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IBezierControlPointsProvider;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of two splines (Y and Y1) over the same X values, with the Bezier control
 * points of both.
 */
public class SplineXyyRenderPassData extends BandRenderPassData {
    public final FloatValues xaCoords = new FloatValues();
    public final FloatValues yaCoords = new FloatValues();
    public final FloatValues xbCoords = new FloatValues();
    public final FloatValues ybCoords = new FloatValues();
    public final FloatValues xa1Coords = new FloatValues();
    public final FloatValues ya1Coords = new FloatValues();
    public final FloatValues xb1Coords = new FloatValues();
    public final FloatValues yb1Coords = new FloatValues();

    protected final IBezierControlPointsProvider controlPointsProvider;

    public SplineXyyRenderPassData(IBezierControlPointsProvider controlPointsProvider) {
        this.controlPointsProvider = controlPointsProvider;
    }

    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        // If the base finds nothing visible, the update is refused and the range is not widened.
        if (!super.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator)) {
            return false;
        }
        controlPointsProvider.adjustXPointRange(xPointRange, dataSeries, xCoordinateCalculator);
        return true;
    }

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        // Both curves use the X coordinate count, so yCoords and y1Coords must hold at least that
        // many items.
        final int count = xCoords.size();
        controlPointsProvider.getBezierCurveControlPoints(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, count);
        // The second call for Y1 writes only to its own four lists, so the first curve's control
        // points are left untouched.
        controlPointsProvider.getBezierCurveControlPoints(xCoords, y1Coords, xa1Coords, ya1Coords, xb1Coords, yb1Coords, count);
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        xaCoords.clear();
        yaCoords.clear();
        xbCoords.clear();
        ybCoords.clear();
        xa1Coords.clear();
        ya1Coords.clear();
        xb1Coords.clear();
        yb1Coords.clear();
    }
}
