/*
 * Static helpers that an axis-bound annotation delegates to for placement, bounds checks, grip
 * drawing, grip hits and dragging. All of them use only pt1. Placement fixes the position across
 * the axis from the axis alignment. Bounds and moves look only at the component along the axis,
 * measured against the annotation surface's width or height.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Places annotations and labels that live on an axis: along the axis they follow their data
 * value, across it they sit against the edge that faces the series.
 */
final class AnnotationAxisHelper {
    /**
     * Private so the class cannot be instantiated; it only holds static methods.
     */
    private AnnotationAxisHelper() {
    }

    /**
     * Sets the position across the axis; the position along it is left as it is.
     */
    static void placeAnnotation(IAxis axis, CanvasLayout.LayoutParams layoutParams) {
        // A null axis leaves the layout params unchanged.
        if (axis == null) return;

        final AxisAlignment alignment = axis.getAxisAlignment();
        if (axis.isHorizontalAxis()) {
            if (alignment == AxisAlignment.Top) {
                // The axis is above the chart, so the annotation's bottom is anchored at the
                // axis's full height, which is the edge facing the series.
                layoutParams.setTopWithAlignment(axis.getLayoutHeight(), CanvasLayout.LayoutParams.VERTICAL_ALIGNMENT_BOTTOM);
            } else {
                // The axis is below the chart (any alignment other than Top), so the annotation's
                // top is anchored at 0, the edge that touches the series.
                layoutParams.setTopWithAlignment(0, CanvasLayout.LayoutParams.VERTICAL_ALIGNMENT_TOP);
            }
        } else {
            if (alignment == AxisAlignment.Left) {
                // The axis is left of the chart, so the annotation's right edge is anchored at the
                // axis's width, next to the series.
                layoutParams.setLeftWithAlignment(axis.getLayoutWidth(), CanvasLayout.LayoutParams.HORIZONTAL_ALIGNMENT_RIGHT);
            } else {
                // For a right-hand axis, or any non-Left alignment, the annotation's left edge is
                // anchored at 0.
                layoutParams.setLeftWithAlignment(0, CanvasLayout.LayoutParams.HORIZONTAL_ALIGNMENT_LEFT);
            }
        }
    }

    /**
     * An axis annotation is in bounds while its point lies within the axis length.
     */
    static boolean isInBounds(IAxis axis, AnnotationCoordinates coordinates, IAnnotationSurface surface) {
        final PointF pt1 = coordinates.pt1;
        // A null axis is treated as horizontal. Both ends are inclusive: with a width of 200, x =
        // 0 and x = 200 both count as in bounds.
        if (axis == null || axis.isHorizontalAxis()) {
            return pt1.x >= 0 && pt1.x <= surface.getLayoutWidth();
        }
        return pt1.y >= 0 && pt1.y <= surface.getLayoutHeight();
    }

    static void drawResizingGrips(IAxis axis, IResizingGrip grip, Canvas canvas, AnnotationCoordinates coordinates) {
        final Rect bounds = coordinates.annotationsSurfaceBounds;
        // pt1 is relative to the annotation surface. Adding the surface bounds' left and top moves
        // the grip into the canvas's coordinates.
        grip.onDraw(canvas, coordinates.pt1.x + bounds.left, coordinates.pt1.y + bounds.top);
    }

    static int getResizingGripHitIndex(IAxis axis, IResizingGrip grip, float x, float y, AnnotationCoordinates coordinates) {
        // There is only one grip, at pt1. The hit test compares against pt1 with no surface
        // offset. It returns X1Y1Index on a hit and -1 on a miss.
        return grip.isHit(x, y, coordinates.pt1.x, coordinates.pt1.y) ? AnnotationBase.X1Y1Index : -1;
    }

    /**
     * Moves the annotation's point along the axis only, kept within the axis length.
     */
    static void moveAnnotationTo(AnnotationBase annotation, IAxis axis, float dx, float dy, IAnnotationSurface surface, AnnotationCoordinates coordinates) {
        // With a null axis nothing moves.
        if (axis == null) return;

        final PointF pt1 = coordinates.pt1;
        float x = pt1.x;
        float y = pt1.y;
        if (axis.isHorizontalAxis()) {
            // Only the along-axis component of the drag is applied. For example, with a width of
            // 300, x = 290 and dx = 20, the new x is 310, clamped to 299; y stays as it was even
            // if dy is not zero.
            x = clamp(x + dx, surface.getLayoutWidth());
        } else {
            y = clamp(y + dy, surface.getLayoutHeight());
        }

        // The clamped pixel point is handed back to the annotation, which converts it through its
        // own X and Y axes.
        annotation.moveBasePointTo(x, y, AnnotationBase.X1Y1Index, annotation.getXAxis(), annotation.getYAxis());
    }

    /**
     * Keeps a value in the range 0..length-1. NaN or a negative value gives 0. With a length of
     * 100, 120 gives 99. With a length of 0, any positive value gives max(0, -1) = 0.
     */
    private static float clamp(float value, int length) {
        if (Float.isNaN(value) || value < 0) return 0;
        return value > length - 1 ? Math.max(0, length - 1) : value;
    }
}
