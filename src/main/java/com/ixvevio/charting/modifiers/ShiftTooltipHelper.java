/*
 * Static helpers for tooltip anchors: the midpoint of two touch points, and an in-place shift of a
 * point away from the finger.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import android.util.TypedValue;

import com.ixvevio.charting.utility.IDisplayMetricsTransformer;

/**
 * Moves a tooltip's anchor point away from the finger that holds it.
 */
final class ShiftTooltipHelper {
    private ShiftTooltipHelper() {
    }

    /**
     * Example: (0, 0) and (10, 4) give (5, 2).
     */
    static PointF getMidpoint(float x1, float y1, float x2, float y2) {
        return new PointF((x1 + x2) / 2f, (y1 + y2) / 2f);
    }

    /**
     * Shifts the point in place: by customOffset when given (in pixels), otherwise by offset (in
     * dp, converted through the transformer) in the direction of placement.
     */
    static void shiftPoint(PointF point, IDisplayMetricsTransformer transformer, PointF customOffset, Placement placement, float offset) {
        if (customOffset != null) {
            point.offset(customOffset.x, customOffset.y);
            return;
        }

        // Without a transformer, offset is taken as pixels. If the transformer turns 10 dp into 20
        // px, TopLeft moves the point by (-20, -20).
        final float distance = transformer != null ? transformer.transformDimension(TypedValue.COMPLEX_UNIT_DIP, offset) : offset;
        float dx = 0, dy = 0;
        // placement must be non-null here, since switching on a null enum throws. When
        // customOffset is given, the method returns before this point.
        switch (placement) {
            case Top: dy = -distance; break;
            case Bottom: dy = distance; break;
            case Left: dx = -distance; break;
            case Right: dx = distance; break;
            case TopLeft: dx = -distance; dy = -distance; break;
            case TopRight: dx = distance; dy = -distance; break;
            case BottomLeft: dx = -distance; dy = distance; break;
            case BottomRight: dx = distance; dy = distance; break;
        }
        point.offset(dx, dy);
    }
}
