/*
 * Geometry helpers on float points: bounds tests, clamping, and distances between points and from
 * a point to a line or segment. They also test whether points are collinear, which side of a line
 * a point lies on and whether it is inside a triangle, and they intersect lines and segments in
 * 2D. Segment distances and the triangle test build on two private products: a dot product taken
 * at a segment end, and a cross product equal to twice the signed triangle area. Zero-length
 * segments are caught before division in the intersection code, and FLT_MIN serves as the
 * near-zero limit for coincidence and triangle tests.
 */
package com.ixvevio.drawing.utility;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixvevio.core.common.Size;

public class PointUtil
{
    public static boolean isInBounds(float x, float y, Size bounds)
    {
        // Inclusive on every edge, with the origin fixed at 0,0.
        return 0 <= x && x <= bounds.width && 0 <= y && y <= bounds.height;
    }

    public static boolean isInBounds(PointF point, Size bounds)
    {
        return isInBounds(point.x, point.y, bounds);
    }

    public static void clipToBounds(PointF point, int width, int height)
    {
        // Each axis is clamped to 0..size on its own. Example: (-5, 300) in 200 by 100 becomes (0,
        // 100); with a negative size the second test wins and gives 0.
        float x = point.x;

        if (x > width)
        {
            x = width;
        }

        if (x < 0)
        {
            x = 0;
        }

        point.x = x;

        float y = point.y;

        if (y > height)
        {
            y = height;
        }

        if (y < 0)
        {
            y = 0;
        }

        point.y = y;
    }

    public static float distance(PointF p1, PointF p2)
    {
        return distance(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Measures distance from point specified point to line, calculated between points {@code lineP0} and {@code lineP1} which represent line
     *
     * @return distance from point to line
     */
    public static float distanceFromLine(PointF point, PointF lineP0, PointF lineP1)
    {
        // The cross product divided by the segment length is the perpendicular height; its sign
        // gives the side and is dropped.
        return Math.abs(crossProduct(lineP0, lineP1, point) / distance(lineP0, lineP1));
    }

    /**
     * Measures distance from point to line segment, calculated between points {@code lineP0} and {@code lineP1} which represent line
     */
    public static float distanceFromLineSegment(PointF point, PointF lineP0, PointF lineP1)
    {
        // The perpendicular distance is computed first but returned only when the point projects
        // inside the segment.
        final float crossProduct = crossProduct(lineP0, lineP1, point);
        final float distance = distance(lineP0, lineP1);

        final float lineLength = crossProduct / distance;

        // True when the point lies past lineP1, since the product is (P1 - P0) dotted with (point
        // - P1). Example: segment (0,0)-(10,0) and point (15,3) give 10 * 5 = 50 > 0, so the
        // distance to (10,0), about 5.83, is returned.
        final boolean p0IsUnderPerpendicular = dotProduct(lineP0, lineP1, point) > 0;

        if (p0IsUnderPerpendicular)
        {
            return distance(lineP1, point);
        }

        // True when the point lies before lineP0; for point (5,3) on the same segment both tests
        // give -50, so the perpendicular distance 30 / 10 = 3 is returned.
        final boolean p1IsUnderPerpendicular = dotProduct(lineP1, lineP0, point) > 0;

        if (p1IsUnderPerpendicular)
        {
            return distance(lineP0, point);
        }

        return Math.abs(lineLength);
    }

    public static float distance(float x0, float y0, float x1, float y1)
    {
        float xDiff = x0 - x1;
        float yDiff = y0 - y1;

        // Differences are squared in float, and only the square root is taken in double.
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Measures distance from point specified point to line, calculated between points {@code lineX0, lineY0} and {@code lineX1, lineY1} which represent line
     *
     * @return distance from point to line
     */
    public static float distanceFromLine(float pointX, float pointY, float lineX0, float lineY0, float lineX1, float lineY1)
    {
        // Same formula as crossProduct, written out on raw coordinates.
        return Math.abs(((lineX1 - lineX0) * (pointY - lineY0) - (lineY1 - lineY0) * (pointX - lineX0)) / distance(lineX0, lineY0, lineX1, lineY1));
    }

    public static float distanceFromLineSegment(float pointX, float pointY, float lineX0, float lineY0, float lineX1, float lineY1)
    {
        // Tests past the lineX1 end first and then before the lineX0 end, as the PointF overload
        // does, and falls back to the line distance when the point projects onto the segment.
        final boolean p1IsUnderPerpendicular = (lineX1 - lineX0) * (pointX - lineX1) + (lineY1 - lineY0) * (pointY - lineY1) > 0;

        if (p1IsUnderPerpendicular)
        {
            return distance(lineX1, lineY1, pointX, pointY);
        }

        final boolean p0IsUnderPerpendicular = (lineX0 - lineX1) * (pointX - lineX0) + (lineY0 - lineY1) * (pointY - lineY0) > 0;

        if (p0IsUnderPerpendicular)
        {
            return distance(lineX0, lineY0, pointX, pointY);
        }

        return distanceFromLine(pointX, pointY, lineX0, lineY0, lineX1, lineY1);
    }

    public static boolean isInBounds(float pointX, float pointY, float left, float top, float right, float bottom)
    {
        // Inclusive bounds; needs left <= right and top <= bottom, otherwise no point passes.
        return pointX >= left && pointX <= right && pointY >= top && pointY <= bottom;
    }

    public static boolean isInBounds(float pointX, float pointY, RectF bounds)
    {
        return isInBounds(pointX, pointY, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private static float dotProduct(PointF pointA, PointF pointB, PointF pointC)
    {
        // Vector A to B dotted with vector B to C; positive means C lies beyond B in the direction
        // from A.
        return (pointB.x - pointA.x) * (pointC.x - pointB.x) + (pointB.y - pointA.y) * (pointC.y - pointB.y);
    }

    private static float crossProduct(PointF A, PointF B, PointF C)
    {
        // Vector A to B crossed with vector A to C: twice the signed area of triangle ABC, and
        // zero when the points are collinear.
        return (B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x);
    }

    public static boolean arePointsOnSameLine(PointF p1, PointF p2, PointF p3)
    {
        // Twice the signed triangle area, compared with zero exactly, without tolerance.
        final float square = (p1.x * (p2.y - p3.y) + p2.x * (p3.y - p1.y) + p3.x * (p1.y - p2.y));

        return Float.compare(square, 0) == 0;
    }

    public static boolean lineIntersection2D(PointF result, PointF lineObj1_start, PointF lineObj1_end, PointF lineObj2_start, PointF lineObj2_end)
    {
        // Intersects the lines through the point pairs, so the hit may lie outside both segments,
        // since s and t are not range-checked.
        return intersectSegments(result, lineObj1_start, lineObj1_end, lineObj2_start, lineObj2_end, true);
    }

    public static boolean lineSegmentsIntersection2D(PointF result, PointF lineObj1_start, PointF lineObj1_end, PointF lineObj2_start, PointF lineObj2_end)
    {
        return intersectSegments(result, lineObj1_start, lineObj1_end, lineObj2_start, lineObj2_end, false);
    }

    private static boolean arePointsCoincident(PointF p1, PointF p2)
    {
        // Any difference below the smallest normal float counts as equal, which is almost exact
        // equality.
        return Math.abs(p1.x - p2.x) < FLT_MIN && Math.abs(p1.y - p2.y) < FLT_MIN;
    }

    private static boolean intersectSegments(PointF result, PointF lineObj1_start, PointF lineObj1_end, PointF lineObj2_start, PointF lineObj2_end, boolean infiniteLine)
    {
        // Zero-length inputs are treated as points and tested by distance, which must be exactly
        // zero.
        final boolean isSegment1Point = arePointsCoincident(lineObj1_start, lineObj1_end);
        final boolean isSegment2Point = arePointsCoincident(lineObj2_start, lineObj2_end);

        if (isSegment1Point && isSegment2Point)
        {
            final boolean pointsCoincident = Float.compare(distance(lineObj1_start, lineObj2_start), 0) == 0;

            if (pointsCoincident)
            {
                result.set(lineObj1_start);
            }

            return pointsCoincident;
        }
        else if (isSegment1Point)
        {
            final boolean pointIsOnLine = Float.compare(PointUtil.distanceFromLineSegment(lineObj1_start, lineObj2_start, lineObj2_end), 0) == 0;

            if (pointIsOnLine)
            {
                result.set(lineObj1_start);
            }

            return pointIsOnLine;
        }
        else if (isSegment2Point)
        {
            final boolean pointIsOnLine = Float.compare(PointUtil.distanceFromLineSegment(lineObj2_start, lineObj1_start, lineObj1_end), 0) == 0;

            if (pointIsOnLine)
            {
                result.set(lineObj2_start);
            }

            return pointIsOnLine;
        }

        float d = (lineObj2_end.y - lineObj2_start.y) * (lineObj1_end.x - lineObj1_start.x) - (lineObj2_end.x - lineObj2_start.x) * (lineObj1_end.y - lineObj1_start.y);

        float ua = (lineObj2_end.x - lineObj2_start.x) * (lineObj1_start.y - lineObj2_start.y) - (lineObj2_end.y - lineObj2_start.y) * (lineObj1_start.x - lineObj2_start.x);
        float ub = (lineObj1_end.x - lineObj1_start.x) * (lineObj1_start.y - lineObj2_start.y) - (lineObj1_end.y - lineObj1_start.y) * (lineObj1_start.x - lineObj2_start.x);

        // When d, ua and ub are all zero, the lines are collinear and handled by
        // overlap projection below.
        if (d != 0 || ua != 0 || ub != 0)
        {
            // Only d being zero means parallel lines that never meet.
            if (d == 0)
            {
                return false;
            }

            float s = ua / d;
            float t = ub / d;

            // Written with negations so that NaN parameters also fail the segment test.
            if (!infiniteLine && (!(s >= 0) || !(s <= 1) || !(t >= 0) || !(t <= 1)))
            {
                return false;
            }

            final float x = lineObj1_start.x + (s * (lineObj1_end.x - lineObj1_start.x));
            final float y = lineObj1_start.y + (s * (lineObj1_end.y - lineObj1_start.y));

            result.set(x, y);

            return true;
        }
        else
        {
            final float absX = Math.abs(lineObj1_end.x - lineObj1_start.x);
            final float absY = Math.abs(lineObj1_end.y - lineObj1_start.y);

            float f1;
            float f2;

            if (absX > absY)
            {
                f1 = (lineObj2_start.x - lineObj1_start.x) / (lineObj1_end.x - lineObj1_start.x);
                f2 = (lineObj2_end.x - lineObj1_start.x) / (lineObj1_end.x - lineObj1_start.x);
            }
            else
            {
                f1 = (lineObj2_start.y - lineObj1_start.y) / (lineObj1_end.y - lineObj1_start.y);
                f2 = (lineObj2_end.y - lineObj1_start.y) / (lineObj1_end.y - lineObj1_start.y);
            }

            float xMin = Math.min(f1, f2);
            float xMax = Math.max(f1, f2);

            float xMinBound = Math.max(0, xMin);
            float xMaxBound = Math.min(1, xMax);

            if (xMinBound > xMaxBound)
            {
                return false;
            }

            result.set(
                    lineObj1_end.x * xMinBound + lineObj1_start.x * (1 - xMinBound),
                    lineObj1_end.y * xMinBound + lineObj1_start.y * (1 - xMinBound)
            );

            return true;
        }
    }

    /**
     * The side is set by the sign of crossProduct; points exactly on the line return false.
     */
    public static boolean liesToTheLeft(PointF pointToCheck, PointF linePoint1, PointF linePoint2)
    {
        // left: crossProduct(linePoint1, linePoint2, pointToCheck) > 0
        // right: crossProduct(linePoint1, linePoint2, pointToCheck) < 0

        return crossProduct(linePoint1, linePoint2, pointToCheck) > 0;
    }

    /**
     * Smallest positive normal float, used as a near-zero threshold.
     */
    private static final float FLT_MIN = 1.17549435e-38f;

    public static boolean isPointInTriangle(PointF point, PointF triangleP1, PointF triangleP2, PointF triangleP3)
    {
        // equals compares coordinates exactly; when only one pair coincides, the test falls back
        // to the segment between the two remaining distinct points.
        final boolean rayIsPoint = triangleP1.equals(triangleP2);
        final boolean hippotenuseIsPoint = triangleP2.equals(triangleP3);

        if (rayIsPoint && hippotenuseIsPoint)
        {
            return point.equals(triangleP1);
        }

        if (rayIsPoint || hippotenuseIsPoint)
        {
            return PointUtil.distanceFromLineSegment(point, triangleP1, triangleP3) < FLT_MIN;
        }

        if (triangleP1.equals(triangleP3))
        {
            return PointUtil.distanceFromLineSegment(point, triangleP1, triangleP2) < FLT_MIN;
        }

        boolean b1, b2, b3;

        // Each flag is true when that edge's cross product is under FLT_MIN, that is, not
        // positive. A point is inside when all three agree, which accepts either winding order; a
        // point exactly on an edge gives zero, so whether it is accepted depends on the winding.
        b1 = PointUtil.crossProduct(point, triangleP1, triangleP2) < FLT_MIN;
        b2 = PointUtil.crossProduct(point, triangleP2, triangleP3) < FLT_MIN;
        b3 = PointUtil.crossProduct(point, triangleP3, triangleP1) < FLT_MIN;

        return ((b1 == b2) && (b2 == b3));
    }
}
