/*
 * Turns a drag on an annotation's body into calls to moveAnnotation. Each delta is passed on at
 * once, with no saved start position.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.Direction2D;

/**
 * A drag on the body of an annotation: moves the whole annotation, along its drag directions.
 */
class AnnotationHitAdornerAction implements IAnnotationAdornerAction {
    private final AnnotationBase annotation;

    AnnotationHitAdornerAction(AnnotationBase annotation) {
        this.annotation = annotation;
    }

    /**
     * Start and end do nothing, because each delta is relative.
     */
    @Override
    public void onAdornerDragStarted(float x, float y) {
    }

    @Override
    public void onAdornerDragDelta(float dx, float dy) {
        final Direction2D directions = annotation.getDragDirections();
        // XDirection clears dy and YDirection clears dx. Any other value lets both through. For
        // example, with XDirection a drag of (5, 7) becomes moveAnnotation(5, 0).
        final float moveX = directions == Direction2D.YDirection ? 0 : dx;
        final float moveY = directions == Direction2D.XDirection ? 0 : dy;
        annotation.moveAnnotation(moveX, moveY);
    }

    @Override
    public void onAdornedDragEnded() {
    }
}
