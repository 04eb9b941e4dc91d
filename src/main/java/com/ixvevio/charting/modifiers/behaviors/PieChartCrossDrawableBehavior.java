/*
 * Marks the last touch point of a PieChartTooltipModifier with a cross drawn in the modifier's
 * marker paint.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;

import com.ixvevio.charting.modifiers.PieChartTooltipModifier;

/**
 * Marks the touch point of a PieChartTooltipModifier with a small cross.
 */
public class PieChartCrossDrawableBehavior<T extends PieChartTooltipModifier> extends DrawableBehavior<T> {
    /**
     * Half the arm length in canvas units, so each arm spans 16 units in total.
     */
    private static final float HALF_SIZE = 8f;

    public PieChartCrossDrawableBehavior(Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        // No cross is drawn until a valid touch point exists.
        if (!isLastPointValid()) {
            return;
        }

        final float x = lastUpdatePoint.x;
        final float y = lastUpdatePoint.y;
        // The horizontal arm runs from x - 8 to x + 8 and the vertical arm from y - 8 to y + 8. No
        // clipping to the canvas is done here.
        canvas.drawLine(x - HALF_SIZE, y, x + HALF_SIZE, y, modifier.getTooltipPointMarkerPaint());
        canvas.drawLine(x, y - HALF_SIZE, x, y + HALF_SIZE, modifier.getTooltipPointMarkerPaint());
    }
}
