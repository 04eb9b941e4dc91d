/*
 * Keeps the bounds last given to layoutArea and, only when they differ from the stored ones, posts
 * a layout request for the view. The getters read these stored bounds, not the view's measured
 * size, so they show the newest bounds even before the posted layout runs.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

/**
 * The view over the area the series are drawn in; views placed into it (such as a legend) lie over
 * the series.
 */
public class RenderableSeriesArea extends CanvasViewContainer implements IRenderableSeriesArea {
    private final Rect layoutRect = new Rect();
    /**
     * Created once and reused, so each bounds change posts the same runnable.
     */
    private final Runnable layoutRequest = new Dispatcher.RequestLayoutRunnable(this);

    public RenderableSeriesArea(Context context) {
        super(context);
    }

    public RenderableSeriesArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        // Equal bounds post nothing; because the rect starts at all zeros, a first call with zero
        // bounds posts nothing either.
        if (layoutRect.left != left || layoutRect.top != top || layoutRect.right != right || layoutRect.bottom != bottom) {
            layoutRect.set(left, top, right, bottom);
            // The parent places this view at the new bounds in its next layout, on the UI thread.
            post(layoutRequest);
        }
    }

    @Override
    public final Rect getLayoutRect() {
        // Returns the stored rect itself, so changing it also changes what the next layoutArea
        // compares against.
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }
}
