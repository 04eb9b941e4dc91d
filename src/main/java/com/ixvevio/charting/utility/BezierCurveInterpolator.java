/*
 * Holds the four mutable points of one cubic segment and evaluates the curve from them. It gives x
 * and y at a parameter, y at a given x by bisecting the parameter, an approximate arc length by
 * summing chords, and the first part of a de Casteljau split. Nothing is cached, so every call
 * reads the current coordinates of start, end, a and b.
 */
package com.ixvevio.charting.utility;

import android.graphics.PointF;

/**
 * A cubic Bezier segment from {@link #start} to {@link #end} with control points {@link #a} and
 * {@link #b}: B(t) = (1-t)^3 start + 3(1-t)^2 t a + 3(1-t) t^2 b + t^3 end.
 */
public class BezierCurveInterpolator {
    /**
     * Number of chords the length is approximated with.
     */
    private static final int LENGTH_STEPS = 16;
    /**
     * Iterations of the bisection that finds t for an x coordinate.
     */
    private static final int SOLVE_ITERATIONS = 32;

    /**
     * The references never change, so callers update the coordinates in place before evaluating.
     */
    public final PointF start = new PointF();
    public final PointF end = new PointF();
    public final PointF a = new PointF();
    public final PointF b = new PointF();

    private static float point(float p0, float p1, float p2, float p3, float t) {
        final float u = 1 - t;
        // Bernstein form with u = 1 - t: it gives p0 at t = 0, p3 at t = 1, and (p0 + 3p1 + 3p2 +
        // p3) / 8 at t = 0.5.
        return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
    }

    /**
     * @return the x of the curve at parameter t
     */
    public float getX(float t) {
        return point(start.x, a.x, b.x, end.x, t);
    }

    /**
     * @return the y of the curve at parameter t
     */
    public float getYAt(float t) {
        return point(start.y, a.y, b.y, end.y, t);
    }

    /**
     * @return the y of the curve where it passes the given x. The curve is taken to run
     * monotonically in x from start to end (as the segments of a series sorted by x do); x outside
     * the segment gives the y of the nearer end.
     */
    public float getY(float x) {
        // The direction decides which half of the interval keeps x, so curves running from right
        // to left are solved too.
        final boolean ascending = end.x >= start.x;
        float lo = 0f;
        float hi = 1f;

        for (int i = 0; i < SOLVE_ITERATIONS; i++) {
            final float mid = (lo + hi) / 2;
            final float midX = getX(mid);

            // Moves lo up while the midpoint lies before x in the curve's direction. Thirty-two
            // halvings narrow t to about 2^-32, finer than float precision near 1.
            if ((midX < x) == ascending) {
                lo = mid;
            } else {
                hi = mid;
            }
        }

        return getYAt((lo + hi) / 2);
    }

    /**
     * @return the length of the curve, approximated by chords
     */
    public float calculateApproximatedLength() {
        float length = 0;
        float prevX = start.x;
        float prevY = start.y;

        for (int i = 1; i <= LENGTH_STEPS; i++) {
            // Steps are even in t, not in arc length, so the chords are shorter where the curve
            // moves slowly.
            final float t = (float) i / LENGTH_STEPS;
            final float x = getX(t);
            final float y = getYAt(t);

            // Each chord is no longer than the arc it spans, so the sum never exceeds the true
            // length. For example, a straight segment from (0,0) to (3,4) whose control points lie
            // on it in order gives 5.
            length += (float) Math.hypot(x - prevX, y - prevY);
            prevX = x;
            prevY = y;
        }

        return length;
    }

    /**
     * Splits the curve at t (de Casteljau) and writes the first part: its start, its two control
     * points and its end, which is the point of the curve at t.
     */
    public void divideCurveAt(float t, PointF outStart, PointF outA, PointF outB, PointF outEnd) {
        // First de Casteljau level: points at fraction t along start-a, a-b and b-end.
        final float abX = lerp(start.x, a.x, t);
        final float abY = lerp(start.y, a.y, t);
        final float bcX = lerp(a.x, b.x, t);
        final float bcY = lerp(a.y, b.y, t);
        final float cdX = lerp(b.x, end.x, t);
        final float cdY = lerp(b.y, end.y, t);

        // Second level, between the first-level points. The abc point becomes the first part's
        // second control point.
        final float abcX = lerp(abX, bcX, t);
        final float abcY = lerp(abY, bcY, t);
        final float bcdX = lerp(bcX, cdX, t);
        final float bcdY = lerp(bcY, cdY, t);

        // This final point lies on the curve at t. For example, t = 0.5 with start (0,0), a (0,1),
        // b (1,1) and end (1,0) gives (0.5, 0.75).
        final float x = lerp(abcX, bcdX, t);
        final float y = lerp(abcY, bcdY, t);

        // Only the part from start to t is written; the part from t to end is not output.
        outStart.set(start.x, start.y);
        outA.set(abX, abY);
        outB.set(abcX, abcY);
        outEnd.set(x, y);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
