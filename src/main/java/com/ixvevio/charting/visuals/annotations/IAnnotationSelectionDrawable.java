/*
 * Declares how a selection outline is drawn.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Draws the outline of a selected annotation.
 */
public interface IAnnotationSelectionDrawable {
    void onDraw(Canvas canvas, Path selectionPath);
}
