/*
 * Clips a line segment in place to an axis-aligned rectangle using region outcodes, which are bits
 * that mark an endpoint as left of, right of, above or below the rectangle. A segment with both
 * codes zero is accepted unchanged, and one whose codes share a bit is rejected. Otherwise one
 * outside endpoint is moved onto a rectangle edge and re-coded, repeating until one of those two
 * cases holds. clip returns whether any part of the segment remains.
 */
package com.ixvevio.drawing.utility;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixvevio.core.common.Size;

public final class CohenSutherlandLineClipper
{
    /**
     * Kept by reference, not copied, so changing this RectF changes later clipping.
     */
    public final RectF clipBounds;

    public CohenSutherlandLineClipper(Size size)
    {
        // The clip area spans from the origin to the given width and height.
        this(new RectF(0, 0, size.width, size.height));
    }

    public CohenSutherlandLineClipper(RectF clipAreaBounds)
    {
        clipBounds = clipAreaBounds;
    }

    public final boolean clip(PointF startPoint, PointF endPoint)
    {
        byte outcode0 = computeOutcode(startPoint.x, startPoint.y);
        byte outcode1 = computeOutcode(endPoint.x, endPoint.y);

        return clipLine(startPoint, endPoint, outcode0, outcode1);
    }

    private boolean clipLine(PointF startPoint, PointF endPoint, byte outcode0, byte outcode1)
    {
        // both points are in clipping rect, accept as is
        if (0 == (outcode0 | outcode1))
        {
            return true;
        }

        // Intersections are computed in double and rounded to float only when the endpoint is
        // written back.
        double x0 = startPoint.x;
        double y0 = startPoint.y;

        double x1 = endPoint.x;
        double y1 = endPoint.y;

        boolean isValidLine = true;

        while (0 != (outcode0 | outcode1))
        {
            // A shared bit means both endpoints lie beyond the same edge, so the segment cannot
            // cross the rectangle; endpoints moved by earlier passes stay moved when this returns
            // false.
            if ((outcode0 & outcode1) != 0)
            {
                isValidLine = false;
                break;
            }

            // One outcode is nonzero here, so one branch below always overwrites these.
            double x = Double.NaN, y = Double.NaN;

            final byte currentOutCode = outcode0 != 0 ? outcode0 : outcode1;

            // Edges are tried in the order top, bottom, right, left, one per pass. Example with
            // bounds 0,0,100,100, start (-50,50) and end (50,50): start has LEFT, so x becomes 0
            // and y stays 50; start moves to (0,50), its code becomes 0 and the loop ends,
            // returning true.
            if ((currentOutCode & TOP) != 0)
            {
                y = clipBounds.top;
                x = x0 + (x1 - x0) * (y - y0) / (y1 - y0);
            }
            else if ((currentOutCode & BOTTOM) != 0)
            {
                y = clipBounds.bottom;
                x = x0 + (x1 - x0) * (y - y0) / (y1 - y0);
            }
            else if ((currentOutCode & RIGHT) != 0)
            {
                x = clipBounds.right;
                y = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
            }
            else if ((currentOutCode & LEFT) != 0)
            {
                x = clipBounds.left;
                y = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
            }

            final float clippedX = (float) x;
            final float clippedY = (float) y;

            if (currentOutCode == outcode0)
            {
                startPoint.set(clippedX, clippedY);
                outcode0 = computeOutcode(clippedX, clippedY);
            }
            else
            {
                endPoint.set(clippedX, clippedY);
                outcode1 = computeOutcode(clippedX, clippedY);
            }
        }

        return isValidLine;
    }

    final byte computeOutcode(float x, float y)
    {
        // Coordinates on a boundary count as inside because the comparisons are strict; x and y
        // are tested independently, so a corner region sets two bits.
        byte code = 0;

        if (x < clipBounds.left)         // to the left of clip window
            code = LEFT;
        else if (x > clipBounds.right)    // to the right of clip window
            code = RIGHT;
        if (y > clipBounds.bottom)         // below the clip window
            code |= BOTTOM;
        else if (y < clipBounds.top)    // above the clip window
            code |= TOP;

        return code;
    }

    /**
     * Single-bit flags, so codes combine with OR and are tested with AND; TOP marks y smaller than
     * clipBounds.top.
     */
    private final static byte LEFT = 1;
    private final static byte RIGHT = 2;
    private final static byte BOTTOM = 4;
    private final static byte TOP = 8;
}
