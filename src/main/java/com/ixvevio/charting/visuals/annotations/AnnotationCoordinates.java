/*
 * A mutable holder, reused in place, for an annotation's two pixel points, its surface bounds and
 * its offset.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * The pixel coordinates of an annotation's two points on its annotation surface, with the bounds
 * of that surface and the offsets of the coordinate calculators.
 */
public final class AnnotationCoordinates {
    public final PointF pt1 = new PointF();
    public final PointF pt2 = new PointF();
    public final Rect annotationsSurfaceBounds = new Rect();
    public final PointF offset = new PointF();

    public void clear() {
        // NaN marks a point that has no position yet.
        pt1.set(Float.NaN, Float.NaN);
        pt2.set(Float.NaN, Float.NaN);
        annotationsSurfaceBounds.setEmpty();
        // The offset is reset to zero, not NaN, so it can be added without any check.
        offset.set(0, 0);
    }
}
