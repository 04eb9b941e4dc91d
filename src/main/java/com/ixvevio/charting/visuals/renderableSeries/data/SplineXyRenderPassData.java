/*
 * Extends a line with the control points of a Bezier curve through its points. The provider widens
 * the visible index range before values are filled. After the parent maps X and Y to pixels, the
 * provider computes the four control point lists from those pixels, and clearValues empties them
 * with the rest.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IBezierControlPointsProvider;
import com.ixvevio.core.model.FloatValues;

/**
 * Render pass data of a spline: besides the points, the two Bezier control points of each
 * segment (a: after the start point, b: before the end point).
 */
public class SplineXyRenderPassData extends LineRenderPassData {
    public final FloatValues xaCoords = new FloatValues();
    public final FloatValues yaCoords = new FloatValues();
    public final FloatValues xbCoords = new FloatValues();
    public final FloatValues ybCoords = new FloatValues();

    /**
     * Supplied once in the constructor and used on every update.
     */
    protected final IBezierControlPointsProvider controlPointsProvider;

    public SplineXyRenderPassData(IBezierControlPointsProvider controlPointsProvider) {
        this.controlPointsProvider = controlPointsProvider;
    }

    /**
     * A curve segment depends on the points around it, so two more points on each side are taken.
     */
    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        if (!super.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator)) {
            return false;
        }
        // Reached only when the base found a visible range. The provider adjusts xPointRange in
        // place.
        controlPointsProvider.adjustXPointRange(xPointRange, dataSeries, xCoordinateCalculator);
        return true;
    }

    @Override
    protected void updateCoordinates() {
        super.updateCoordinates();
        // Works on pixel coordinates rather than data values, so it must follow
        // super.updateCoordinates. The count is the number of mapped X points.
        controlPointsProvider.getBezierCurveControlPoints(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, xCoords.size());
    }

    @Override
    protected void clearValues() {
        super.clearValues();
        xaCoords.clear();
        yaCoords.clear();
        xbCoords.clear();
        ybCoords.clear();
    }
}
