/*
 * Converts positions between Android views by comparing their getLocationInWindow offsets, so
 * results are in pixels relative to one view's top-left corner. The Rect, RectF and PointF methods
 * fill or modify an object the caller supplies instead of allocating one. Each IHitTestable
 * overload passes the view returned by getView to its View counterpart. Every boolean result in
 * this class is true.
 */
package com.ixvevio.core.utility;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;

public final class ViewUtil
{
    public static boolean getBoundsRelativeTo(final View elementToGetBounds,
                                              final View parentElement,
                                              final Rect outValue)
    {
        // One two-element array is reused for both window lookups; each lookup overwrites it, so
        // x1 and y1 are copied out before the parent is queried.
        final int[] coordinates = new int[2];

        elementToGetBounds.getLocationInWindow(coordinates);

        final int x1 = coordinates[0];
        final int y1 = coordinates[1];

        parentElement.getLocationInWindow(coordinates);

        final int x2 = coordinates[0];
        final int y2 = coordinates[1];

        // Example: element at window (120, 300), parent at (20, 100), element 50 by 40 gives left
        // 100, top 200, right 150, bottom 240.
        final int left = x1  - x2;
        final int top = y1  - y2;
        final int right = left + elementToGetBounds.getWidth();
        final int bottom = top + elementToGetBounds.getHeight();

        outValue.set(left, top, right, bottom);
        return true;
    }

    public static boolean getBoundsRelativeTo(final View elementToGetBounds,
                                              final IHitTestable parentElement,
                                              final Rect outValue)
    {
        return getBoundsRelativeTo(elementToGetBounds, parentElement.getView(), outValue);
    }

    public static boolean getBoundsRelativeTo(final View elementToGetBounds,
                                              final View parentElement,
                                              final RectF outValue)
    {
        // Same calculation as the Rect version, with the integer offsets widened to float.
        final int[] coordinates = new int[2];

        elementToGetBounds.getLocationInWindow(coordinates);

        final int x1 = coordinates[0];
        final int y1 = coordinates[1];

        parentElement.getLocationInWindow(coordinates);

        final int x2 = coordinates[0];
        final int y2 = coordinates[1];

        final float left = x1  - x2;
        final float top = y1  - y2;
        final float right = left + elementToGetBounds.getWidth();
        final float bottom = top + elementToGetBounds.getHeight();

        outValue.set(left, top, right, bottom);
        return true;
    }

    public static boolean getBoundsRelativeTo(final View elementToGetBounds,
                                              final IHitTestable parentElement,
                                              final RectF outValue)
    {
        return getBoundsRelativeTo(elementToGetBounds, parentElement.getView(), outValue);
    }

    public static boolean isPointWithinBounds(final View element,
                                              final float pointX,
                                              final float pointY)
    {
        // Half-open test in the element's own coordinates: on a 100-wide view, x = 0 is inside and
        // x = 100 is outside.
        return pointX >= 0f && pointX < element.getWidth()
                && pointY >=0f && pointY < element.getHeight();
    }

    public static boolean isPointWithinBounds(final View element,
                                              final float pointX,
                                              final float pointY,
                                              final View pointRelativeElement)
    {

        final int[] coordinates = new int[2];

        // The point is first shifted from the reference view's space into window space, then
        // compared against the element's window rectangle.
        pointRelativeElement.getLocationInWindow(coordinates);

        final int pX = coordinates[0];
        final int pY = coordinates[1];

        final float absolutePointPositionX = pointX + pX;
        final float absolutePointPositionY = pointY + pY;

        element.getLocationInWindow(coordinates);

        final int elX = coordinates[0];
        final int elY = coordinates[1];

        // Example: reference view at (10, 10) and point (5, 5) give window point (15, 15); an
        // element at (0, 0) sized 20 by 20 contains it, since 15 < 20.
        return absolutePointPositionX >= elX && absolutePointPositionX < (elX + element.getWidth())
                && absolutePointPositionY >= elY && absolutePointPositionY < (elY + element.getHeight());
    }

    public static boolean isPointWithinBounds(final View element,
                                              final float pointX,
                                              final float pointY,
                                              final IHitTestable pointRelativeElement)
    {
        return isPointWithinBounds(element, pointX, pointY, pointRelativeElement.getView());
    }

    /**
     * Edits pointOnElement in place: it adds the source view's window offset and subtracts the
     * target's, so the caller's PointF ends up in the target view's coordinates.
     */
    public static boolean translatePoint(final View elementSourcePoint,
                                         final PointF pointOnElement,
                                         final View toElementSourcePointRelative)
    {
        final int[] coordinates = new int[2];

        elementSourcePoint.getLocationInWindow(coordinates);

        final int x1 = coordinates[0];
        final int y1 = coordinates[1];

        // Example: source at (50, 60), point (5, 5), target at (30, 20); after adding, the point
        // is (55, 65), and after subtracting it is (25, 45).
        pointOnElement.x += x1;
        pointOnElement.y += y1;

        toElementSourcePointRelative.getLocationInWindow(coordinates);

        pointOnElement.x -= coordinates[0];
        pointOnElement.y -= coordinates[1];

        return true;
    }

    public static boolean translatePoint(final View elementSourcePoint,
                                         final PointF pointOnElement,
                                         final IHitTestable toElementSourcePointRelative)
    {
        return translatePoint(elementSourcePoint, pointOnElement, toElementSourcePointRelative.getView());
    }
}
