/*
 * Declares the drag callbacks, each given the annotation being dragged.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Hears the drags of an annotation by the user.
 */
public interface OnAnnotationDragListener {
    void onDragStarted(IAnnotation annotation);

    void onDragDelta(IAnnotation annotation, float dx, float dy);

    void onDragEnded(IAnnotation annotation);
}
