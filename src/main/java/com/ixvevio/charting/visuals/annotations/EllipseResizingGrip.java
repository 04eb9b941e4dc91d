/*
 * Draws a circular grip and tests hits against the same radius, so the area you can hit matches
 * what is drawn.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A round resize grip: a filled circle with an outline.
 */
public class EllipseResizingGrip implements IResizingGrip {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public EllipseResizingGrip(int strokeColor, float strokeThickness, int fillColor, float radius) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeThickness);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        this.radius = radius;
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        // The fill is drawn first and the stroke second, so the outline stays visible on top.
        canvas.drawCircle(x, y, radius, fillPaint);
        canvas.drawCircle(x, y, radius, strokePaint);
    }

    @Override
    public boolean isHit(float x, float y, float gripX, float gripY) {
        final float dx = x - gripX;
        final float dy = y - gripY;
        // This compares squared distances, so no square root is needed, and the edge counts as a
        // hit. For example, with radius 5, dx = 3 and dy = 4 gives 25 <= 25, a hit.
        return dx * dx + dy * dy <= radius * radius;
    }
}
