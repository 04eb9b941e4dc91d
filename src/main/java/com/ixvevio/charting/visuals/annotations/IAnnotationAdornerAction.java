/*
 * Declares the three calls of a single adorner drag.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * What a drag on an annotation's adorner does (move the annotation, move one of its points).
 */
public interface IAnnotationAdornerAction {
    void onAdornerDragStarted(float x, float y);

    void onAdornerDragDelta(float dx, float dy);

    void onAdornedDragEnded();
}
