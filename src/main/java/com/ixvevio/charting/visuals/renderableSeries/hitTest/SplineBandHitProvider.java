/*
 * Decides whether a touch point falls inside a spline band, the area between two Bezier curves.
 * update2D finds, for each curve, the pair of points around the touch x, starting from the
 * result's point index. It evaluates both curves at x with one shared interpolator and reports a
 * hit when the touch y lies between the two curve values. updateVertical counts any point inside
 * the data bounds as a hit. Both methods write into the HitTestInfo passed in.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.utility.BezierCurveInterpolator;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineBandRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class SplineBandHitProvider extends HitProviderBase<SplineBandRenderPassData>
{
    /**
     * Created once and overwritten on every update2D call, so its fields carry no meaning from one
     * call to the next.
     */
    private BezierCurveInterpolator interpolator;

    public SplineBandHitProvider()
    {
        super(SplineBandRenderPassData.class);
        interpolator = new BezierCurveInterpolator();
    }

    @Override
    public void update2D(HitTestInfo result)
    {
        PointF hitTestPoint = result.hitTestPoint;
        float x = hitTestPoint.x;

        FloatValues xCoords = currentRenderPassData.xCoords;
        FloatValues yCoords = currentRenderPassData.yCoords;
        FloatValues y1Coords = currentRenderPassData.y1Coords;
        int hitTestPointIndex = result.pointSeriesIndex;

        // Gaps are never closed here, because false is passed to all four searches.
        int startPointIndex = HitTestGeometry.findPreviousIndex(xCoords, yCoords, x, hitTestPointIndex, false);
        int endPointIndex = HitTestGeometry.findNextIndex(xCoords, yCoords, x, hitTestPointIndex, false);

        int startPointIndex1 = HitTestGeometry.findPreviousIndex(xCoords, y1Coords, x, hitTestPointIndex, false);
        int endPointIndex1 = HitTestGeometry.findNextIndex(xCoords, y1Coords, x, hitTestPointIndex, false);

        // If any of the four searches finds no neighbor, the result is left unchanged.
        final boolean outRangePoint = startPointIndex < 0 ||
                endPointIndex < 0 ||
                startPointIndex1 < 0 ||
                endPointIndex1 < 0;

        if (!outRangePoint)
        {
            float y = hitTestPoint.y;

            float x1 = xCoords.get(startPointIndex);
            float x2 = xCoords.get(endPointIndex);
            float y1 = yCoords.get(startPointIndex);
            float y2 = yCoords.get(endPointIndex);

            float y1_1 = y1Coords.get(startPointIndex1);
            // The second curve uses its own indices for both its end values and its control
            // points.
            float y2_1 = y1Coords.get(endPointIndex1);
            // One interpolator is reused for both curves, so every field must be set before each
            // getY.
            interpolator.start.set(x1, y1);
            interpolator.end.set(x2, y2);
            // The first curve's control points a and b come from the render pass arrays at that
            // segment's start index.
            interpolator.a.set(currentRenderPassData.xaCoords.get(startPointIndex), currentRenderPassData.yaCoords.get(startPointIndex));
            interpolator.b.set(currentRenderPassData.xbCoords.get(startPointIndex), currentRenderPassData.ybCoords.get(startPointIndex));
            float curve1 = interpolator.getY(x);
            // The ends are set from the second curve's own bracketing segment.
            interpolator.start.set(xCoords.get(startPointIndex1), y1_1);
            interpolator.end.set(xCoords.get(endPointIndex1), y2_1);
            interpolator.a.set(currentRenderPassData.xa1Coords.get(startPointIndex1), currentRenderPassData.ya1Coords.get(startPointIndex1));
            interpolator.b.set(currentRenderPassData.xb1Coords.get(startPointIndex1), currentRenderPassData.yb1Coords.get(startPointIndex1));
            float curve2 = interpolator.getY(x);
            boolean isHit;
            // The order of the curves does not matter: e.g. curve1 40 and curve2 25 give a hit for
            // any y from 25 to 40 inclusive, the same as the reverse.
            if (curve1 < curve2)
            {
                isHit = y >= curve1 && y <= curve2;
            }
            else
            {
                isHit = y >= curve2 && y <= curve1;
            }

            result.isHit = isHit;
            // Bounds are only evaluated once all four neighbors exist.
            result.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(result.hitTestPoint, renderableSeries, currentRenderPassData);
        }
    }

    @Override
    public void updateVertical(HitTestInfo result)
    {
        // In vertical mode the curves are not evaluated: being inside the data bounds sets both
        // flags.
        final boolean isWithinBounds = HitTestGeometry.isWithinDataBounds(result.hitTestPoint, renderableSeries, currentRenderPassData);
        result.isHit = isWithinBounds;
        result.isWithinDataBounds = isWithinBounds;
    }
}
