/*
 * Declares how the adorner layer passes drags on to an annotation.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * The drag side of a selected annotation: the adorner layer passes drags on the annotation and its
 * grips to it.
 */
public interface IAnnotationInteractionService {
    /**
     * Starts a drag at (x, y) of the adorner layer; returns whether the annotation or a grip was
     * hit.
     */
    boolean onDragStarted(float x, float y, IAdornerLayer adornerLayer);

    /**
     * Returns whether the delta was handled.
     */
    boolean onDragDelta(float dx, float dy);

    void onDragEnded();

    /**
     * Moves one of the annotation's points (see AnnotationBase.X1Y1Index etc.) to a pixel
     * position.
     */
    void moveBasePointTo(float x, float y, int basePointIndex);

    void updateAdorner();
}
