/*
 * Declares how an annotation is placed on its surface and how it is edited.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Lays an annotation out on its surface from its pixel coordinates, and handles its drags.
 */
public interface IAnnotationPlacementStrategy {
    void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams);

    /**
     * Decides whether the annotation is inside the surface's area.
     */
    boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface surface);

    /**
     * Moves the annotation by a pixel delta, limited by the surface.
     */
    void moveAnnotationTo(AnnotationCoordinates coordinates, float dx, float dy, IAnnotationSurface surface);

    void moveBasePointTo(float x, float y, int basePointIndex);

    /**
     * The action for a drag that starts at (x, y) of the adorner layer, or null if nothing of the
     * annotation is there.
     */
    IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer);

    void drawAdorner(Canvas canvas);
}
