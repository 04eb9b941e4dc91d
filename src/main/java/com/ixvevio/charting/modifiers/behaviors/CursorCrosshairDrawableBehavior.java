/*
 * Draws crosshair lines across the whole overlay canvas at the last cursor point. Each line is
 * drawn only when the point lies within the canvas along that line's axis.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;

import com.ixvevio.charting.modifiers.CursorModifier;

/**
 * Draws the crosshair of a CursorModifier: a vertical and a horizontal line through the cursor
 * point (a point outside the canvas leaves only the line that crosses it).
 */
public class CursorCrosshairDrawableBehavior<T extends CursorModifier> extends DrawableBehavior<T> {
    public CursorCrosshairDrawableBehavior(Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        // Nothing is drawn until a valid update point exists.
        if (!isLastPointValid()) {
            return;
        }

        final float x = lastUpdatePoint.x;
        final float y = lastUpdatePoint.y;
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // The bounds are inclusive. For example, x = -5 on a canvas 400 wide skips the vertical
        // line, while the horizontal line is still drawn if y fits.
        if (x >= 0 && x <= width) {
            // Both lines use the modifier's crosshair paint, so changing that paint restyles the
            // crosshair.
            canvas.drawLine(x, 0, x, height, modifier.getCrosshairPaint());
        }
        if (y >= 0 && y <= height) {
            canvas.drawLine(0, y, width, y, modifier.getCrosshairPaint());
        }
    }
}
