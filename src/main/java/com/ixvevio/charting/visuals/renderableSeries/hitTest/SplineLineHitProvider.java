/*
 * Tests touches against a spline by rebuilding the Bezier segment between the data points on
 * either side of the touch's x and evaluating its y there. curveYAt is shared with subclasses,
 * which only change the rule that turns that y into a hit.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.utility.BezierCurveInterpolator;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * A hit on a spline: within the hit radius, vertically, of the curve segment around the touch.
 */
public class SplineLineHitProvider extends HitProviderBase<SplineXyRenderPassData> {

    /**
     * One interpolator serves every test, and its four points are overwritten on each call to
     * curveYAt.
     */
    protected final BezierCurveInterpolator interpolator = new BezierCurveInterpolator();

    public SplineLineHitProvider() {
        super(SplineXyRenderPassData.class);
    }

    /**
     * The y of the curve at the touch's x, or NaN outside the curve.
     */
    protected final float curveYAt(HitTestInfo result) {
        final PointF hitTestPoint = result.hitTestPoint;
        final float x = hitTestPoint.x;
        final FloatValues xCoords = currentRenderPassData.xCoords;
        final FloatValues yCoords = currentRenderPassData.yCoords;

        // Both searches start from the nearest point index; the last argument is the one the
        // stacked mountain provider fills from closeGaps.
        final int start = HitTestGeometry.findPreviousIndex(xCoords, yCoords, x, result.pointSeriesIndex, false);
        final int end = HitTestGeometry.findNextIndex(xCoords, yCoords, x, result.pointSeriesIndex, false);
        // The control points are indexed by the start point, so a start past their size or a
        // missing neighbour gives NaN, which update2D treats as a miss.
        if (start < 0 || end < 0 || start >= currentRenderPassData.xaCoords.size()) {
            return Float.NaN;
        }
        // start and end are the curve's ends, and a and b are the two control points of the
        // segment that begins at start.
        interpolator.start.set(xCoords.get(start), yCoords.get(start));
        interpolator.end.set(xCoords.get(end), yCoords.get(end));
        interpolator.a.set(currentRenderPassData.xaCoords.get(start), currentRenderPassData.yaCoords.get(start));
        interpolator.b.set(currentRenderPassData.xbCoords.get(start), currentRenderPassData.ybCoords.get(start));
        return interpolator.getY(x);
    }

    @Override
    public void update2D(HitTestInfo result) {
        final float curveY = curveYAt(result);
        // Only the vertical distance counts, and the comparison is strict: a curve y of 100, a
        // touch y of 105 and a radius of 5 is a miss.
        result.isHit = !Float.isNaN(curveY) && Math.abs(curveY - result.hitTestPoint.y) < result.hitTestRadius;
        result.isWithinDataBounds = HitTestGeometry.isWithinDataBounds(result.hitTestPoint, renderableSeries, currentRenderPassData);
    }
}
