/*
 * Describes an element by its Android view for hit testing: bounds go into an integer or float
 * rectangle, and points are tested or translated. The relativeTo parameter names the element whose
 * coordinate space the result uses.
 */
package com.ixvevio.core.framework;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * A view-backed element that can tell its bounds and test points, also relative to another element.
 */
public interface IHitTestable {
    View getView();

    boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo);

    boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo);

    boolean isPointWithinBounds(float x, float y);

    boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo);

    boolean translatePoint(PointF point, IHitTestable relativeTo);
}
