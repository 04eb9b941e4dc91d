/*
 * Turns a drag on one resize grip into moving that single point. It keeps the grip position as an
 * absolute pixel point and adds each delta to it.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.PointF;

import com.ixvevio.charting.Direction2D;

/**
 * A drag on a resize grip: moves that point of the annotation, along its resize directions.
 */
class ResizingGripAdornerAction implements IAnnotationAdornerAction {
    private final AnnotationBase annotation;
    private final int gripIndex;
    /**
     * Starts at (0, 0), so onAdornerDragStarted must come before any delta.
     */
    private final PointF gripPosition = new PointF();

    ResizingGripAdornerAction(AnnotationBase annotation, int gripIndex) {
        this.annotation = annotation;
        this.gripIndex = gripIndex;
    }

    @Override
    public void onAdornerDragStarted(float x, float y) {
        // Copies the grip's current position, so that each delta adds to where the grip really is.
        annotation.getResizingGripPosition(gripIndex, gripPosition);
    }

    @Override
    public void onAdornerDragDelta(float dx, float dy) {
        final Direction2D directions = annotation.getResizeDirections();
        // XDirection blocks y and YDirection blocks x. For example, a grip at (100, 50) with
        // XDirection, after deltas (3, 4) and (2, 1), ends at (103, 50) and then (105, 50).
        if (directions != Direction2D.YDirection) gripPosition.x += dx;
        if (directions != Direction2D.XDirection) gripPosition.y += dy;
        annotation.moveBasePointTo(gripPosition.x, gripPosition.y, gripIndex);
    }

    @Override
    public void onAdornedDragEnded() {
    }
}
