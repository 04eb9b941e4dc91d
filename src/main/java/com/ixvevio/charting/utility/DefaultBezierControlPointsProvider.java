/*
 * Builds control points for a smooth cubic Bezier spline through the given screen points. The x
 * spline is solved once over all points. The y spline is solved separately over each run of
 * consecutive non-NaN y values, so a gap in the data splits the curve. A run of two points gets a
 * straight one-third/two-thirds segment, and a longer run gets the full tridiagonal solve. A
 * single scratch buffer owned by the instance is resized and reused by every solve.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IndexRange;

public class DefaultBezierControlPointsProvider implements IBezierControlPointsProvider {

    private final FloatValues scratchValues = new FloatValues();

    /**
     * Example: knots 0 and 3 give control1 = 1 and control2 = 2, which is a straight line split
     * into thirds.
     */
    private static void computeSingleSegmentControlPoints(float[] control1, float[] control2, float[] knots, int start) {
        int i = start;
        control1[i] = (2 * knots[i] + knots[i + 1]) / 3;
        control2[i] = 2 * control1[i] - knots[i];
    }

    /**
     * Solves the tridiagonal system for the first control points of knots start..end by forward
     * elimination and back substitution. The second control points then follow from continuity at
     * each knot. It needs end - start >= 2, writes indexes start..end-1, and reuses p first as the
     * right-hand side and then as the elimination coefficients.
     */
    private static void computeSplineControlPoints(float[] control1, float[] control2, float[] knots, int start, int end, float[] p) {
        final int n = end - start;
        final int s = start;
        final int c = end - 1;

        p[s] = knots[s] + 2 * knots[s + 1];
        for (int i = s + 1; i < c; i++) {
            p[i] = 4 * knots[i] + 2 * knots[i + 1];
        }
        // The last row carries the end condition of the spline, which is why it uses 8, 1 and the
        // 3.5 pivot below in place of the 4/2 pattern of the inner rows.
        p[c] = (8 * knots[c] + knots[c + 1]) / 2.0f;

        // Calculate first Bezier control points
        // Right hand side coordinates
        control1[s] = p[s] / 2.0f;
        // Forward sweep. p[i] is overwritten with the elimination factor after its right-hand
        // value has been read into rhs.
        float w = 2.0f;
        for (int i = s + 1; i < c; i++) {
            float rhs = p[i];
            p[i] = 1.0f / w;
            w = 4.0f - p[i];
            control1[i] = (rhs - control1[i - 1]) / w;
        }
        float rhs = p[c];
        p[c] = 1.0f / w;
        w = 3.5f - p[c];
        control1[c] = (rhs - control1[c - 1]) / w;

        // Back substitution runs from the last segment toward start, using the factors stored in
        // p.
        for (int i = 1; i < n; i++) {
            control1[c - i] -= p[c - i + 1] * control1[c - i + 1];
        }

        // Second control points
        for (int i = s; i < c; i++) {
            // Matching first derivatives at knot i+1 means its two control points mirror each
            // other around it.
            control2[i] = 2.0f * knots[i + 1] - control1[i + 1];
        }
        control2[c] = (knots[c + 1] + control1[c]) / 2.0f;
    }

    @Override
    public void adjustXPointRange(IndexRange xRange, IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator) {
        // Widens the range by two points on each side, clamped to [0, count-1], because a spline
        // segment depends on its neighbours. Example: min 5, max 10 and count 12 give 3..11.
        int min = xRange.getMin().intValue();
        int max = xRange.getMax().intValue();
        int dataCount = dataSeries.getCount();
        xRange.setMinMax(Math.max(min-2, 0), Math.min(dataCount - 1, max+2));
    }

    @Override
    public void getBezierCurveControlPoints(
            FloatValues xCoords,
            FloatValues yCoords,
            FloatValues control1Xs,
            FloatValues control1Ys,
            FloatValues control2Xs,
            FloatValues control2Ys,
            int pointCount) {
        int c = pointCount - 1;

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

        float[] p;
        int s = 0;

        if (c == 1) {
            computeSingleSegmentControlPoints(control1XsArr, control2XsArr, xCoordsArr, s);
            computeSingleSegmentControlPoints(control1YsArr, control2YsArr, yCoordsArr, s);
            return;
        }

        // The scratch buffer needs at most c entries, since no solve writes p beyond index end-1
        // <= c-1.
        scratchValues.setSize(c);
        p = scratchValues.getItemsArray();

        // X is solved across every point without any NaN check; only y is split into runs.
        computeSplineControlPoints(control1XsArr, control2XsArr, xCoordsArr, s, c, p);

        int lastIndex = -1;

        // find first valid point
        for (int j = 0; j <= c; j++) {
            final float yCoordsItem = yCoordsArr[j];
            // A float equals itself unless it is NaN, so this finds the first defined y.
            if (yCoordsItem == yCoordsItem) {
                lastIndex = j;
                break;
            }
        }

        // return if all ys are NaN's
        if (lastIndex == -1) {
            return;
        }

        int start = lastIndex;

        int end = c;
        for (int j = lastIndex; j <= c; j++) {
            float yCoordsItem = yCoordsArr[j];
            if (yCoordsItem != yCoordsItem) {
                end = j - 1;
                break;
            }
        }

        int delta = end - start;
        // A run made of a single point has no segment to draw.
        int delta1 = start == end ? 0 : delta;

        if (delta1 == 1) {
            computeSingleSegmentControlPoints(control1YsArr, control2YsArr, yCoordsArr, start);
        } else if (delta1 > 1) {
            computeSplineControlPoints(control1YsArr, control2YsArr, yCoordsArr, start, end, p);
        }

        // Each pass skips NaNs after the previous run and solves the next run. The loop ends
        // through the return when no further defined y exists. Example: ys [1, 2, NaN, 4, 5, 6]
        // give a single segment at 0 and a spline over 3..5, while segments 1 and 2 get no y
        // control points written.
        while (lastIndex <= c) {
            start = -1;
            for (int j = end + 1; j <= c; j++) {
                final float yCoordsItem = yCoordsArr[j];
                if (yCoordsItem != yCoordsItem) {
                    continue;
                }

                start = j;
                break;
            }

            if (start == -1) {
                return;
            }

            lastIndex = start;

            end = c;
            for (int j = start; j <= c; j++) {
                final float yCoordsItem = yCoordsArr[j];
                if (yCoordsItem == yCoordsItem) {
                    continue;
                }

                end = j - 1;
                break;
            }

            delta = end - start;
            delta1 = start == end ? 0 : delta;

            if (delta1 == 1) {
                computeSingleSegmentControlPoints(control1YsArr, control2YsArr, yCoordsArr, start);
            } else if (delta1 > 1) {
                computeSplineControlPoints(control1YsArr, control2YsArr, yCoordsArr, start, end, p);
            }
        }
    }
}
