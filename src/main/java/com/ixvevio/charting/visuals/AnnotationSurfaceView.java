/*
 * Records the area given by layoutArea and requests a new layout only when that area differs. It
 * reuses one runnable for every request, and its getters report the stored rectangle.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Rect;

import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

/**
 * The layer of a chart surface that holds annotation views, over or under the series; it covers
 * the series area.
 */
final class AnnotationSurfaceView extends CanvasViewContainer implements IAnnotationSurface {
    private final Rect layoutRect = new Rect();
    private final Runnable layoutRequest = new Dispatcher.RequestLayoutRunnable(this);

    AnnotationSurfaceView(Context context) {
        super(context);
        // Child views are clipped to this view's bounds, so annotations do not draw outside the
        // layer.
        setClipChildren(true);
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        // An unchanged area posts nothing, so repeated layout passes with the same bounds cost no
        // extra layout.
        if (layoutRect.left != left || layoutRect.top != top || layoutRect.right != right || layoutRect.bottom != bottom) {
            layoutRect.set(left, top, right, bottom);
            post(layoutRequest);
        }
    }

    @Override
    public Rect getLayoutRect() {
        // Returns the live rectangle, so a caller that changes it also changes the stored area.
        return layoutRect;
    }

    @Override
    public int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public int getLayoutHeight() {
        return layoutRect.height();
    }
}
