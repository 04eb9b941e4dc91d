package com.ixvevio.charting.utility;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IndexRange;

/**
 * Computes the control points of the cubic Bezier segments that join the points of a spline
 * series.
 */
public interface IBezierControlPointsProvider {
    /**
     * Widens the index range of the points drawn, so that the curves at the edges of the viewport
     * are shaped by their neighbours.
     */
    void adjustXPointRange(IndexRange xRange, IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator);

    /**
     * Writes the two control points of each of the pointCount - 1 segments.
     */
    void getBezierCurveControlPoints(FloatValues xCoords, FloatValues yCoords, FloatValues control1Xs, FloatValues control1Ys,
                                     FloatValues control2Xs, FloatValues control2Ys, int pointCount);
}
