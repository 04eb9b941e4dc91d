/*
 * Declares how a resize grip is drawn and hit-tested.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

/**
 * The handle drawn on each point of a selected annotation, by which the point is dragged.
 */
public interface IResizingGrip {
    void onDraw(Canvas canvas, float x, float y);

    /**
     * Whether (x, y) hits a grip drawn at (gripX, gripY).
     */
    boolean isHit(float x, float y, float gripX, float gripY);
}
