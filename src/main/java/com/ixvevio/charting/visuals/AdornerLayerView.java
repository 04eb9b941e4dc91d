/*
 * Keeps an ordered list of annotations and, on each draw, asks each one to paint its adorner onto
 * this view's canvas in the order it was added. Adding or removing an annotation schedules a
 * redraw with postInvalidate, which may be called from any thread.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotation;

import java.util.ArrayList;

/**
 * The layer of a chart surface over the annotations on which the selected annotations draw their
 * adorners (selection outline and resize grips).
 */
final class AdornerLayerView extends View implements IAdornerLayer {
    private final ArrayList<IAnnotation> adorned = new ArrayList<>();

    AdornerLayerView(Context context) {
        super(context);
        // A view with no background skips onDraw by default, so without this call the adorners
        // would never be drawn.
        setWillNotDraw(false);
    }

    @Override
    public void safeAddAdorner(IAnnotation annotation) {
        // A duplicate is ignored, so each annotation is drawn once and no extra redraw is posted.
        if (!adorned.contains(annotation)) {
            adorned.add(annotation);
            postInvalidate();
        }
    }

    @Override
    public void safeRemoveAdorner(IAnnotation annotation) {
        // Posts a redraw only when the annotation was actually in the list.
        if (adorned.remove(annotation)) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0, size = adorned.size(); i < size; i++) {
            adorned.get(i).onDrawAdorner(canvas);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
