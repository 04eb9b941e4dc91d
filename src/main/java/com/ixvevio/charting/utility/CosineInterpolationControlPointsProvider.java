/*
 * Builds cubic Bezier control points for each segment between consecutive screen points, using
 * only that segment's two endpoints. Both control points keep the y of their own endpoint, so each
 * curve leaves and enters its knot with a horizontal tangent, and in x they sit a fixed fraction
 * of the segment width inside it.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IndexRange;

public class CosineInterpolationControlPointsProvider implements IBezierControlPointsProvider {

    /**
     * Leaves the visible range unchanged, because a segment's control points read only its own two
     * endpoints and never their neighbours.
     */
    @Override
    public void adjustXPointRange(IndexRange xRange, IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator) {
    }

    @Override
    public void getBezierCurveControlPoints(FloatValues xCoords, FloatValues yCoords, FloatValues control1Xs, FloatValues control1Ys,
            FloatValues control2Xs, FloatValues control2Ys, int pointsCount) {
        // There is one segment per pair of neighbouring points; with fewer than two points nothing
        // is written and the output sizes are untouched.
        int c = pointsCount - 1;

        if (c < 1) {
            return;
        }

        final float[] xCoordsArr = xCoords.getItemsArray();
        final float[] yCoordsArr = yCoords.getItemsArray();

        control1Xs.setSize(c);
        control1Ys.setSize(c);
        control2Xs.setSize(c);
        control2Ys.setSize(c);

        final float[] control1XsArr = control1Xs.getItemsArray();
        final float[] control1YsArr = control1Ys.getItemsArray();
        final float[] control2XsArr = control2Xs.getItemsArray();
        final float[] control2YsArr = control2Ys.getItemsArray();

        float x0 = xCoordsArr[0], y0 = yCoordsArr[0];
        for (int i = 0; i < c; i++) {
            int ip1 = i + 1;
            float x1 = xCoordsArr[ip1], y1 = yCoordsArr[ip1];

            // Example: x0 = 0 and x1 = 100 give dx ≈ 36.2, so the first control x is ≈ 36.2 and
            // the second is ≈ 63.8.
            float dx = (x1 - x0) * 0.36212423f;

            control1XsArr[i] = x0 + dx;
            control1YsArr[i] = y0;
            control2XsArr[i] = x1 - dx;
            control2YsArr[i] = y1;

            x0 = x1;
            y0 = y1;
        }
    }
}
