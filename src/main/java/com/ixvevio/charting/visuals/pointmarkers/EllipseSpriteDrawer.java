/*
 * Paints a filled and outlined ellipse that spans the sprite canvas.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

final class EllipseSpriteDrawer implements SpritePointMarker.ISpritePointMarkerDrawer {

    private final RectF rect = new RectF();

    @Override
    public void onDraw(Canvas canvas, Paint strokePaint, Paint fillPaint) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final float halfStrokeWidth = strokePaint.getStrokeWidth() / 2f;

        // Insetting by half the stroke width keeps the outline inside the canvas. A 10x10 canvas
        // with a 2px stroke gives the rect 1,1 to 9,9.
        rect.set(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth);

        // The fill goes first so the outline is drawn on top of it.
        canvas.drawOval(rect, fillPaint);
        canvas.drawOval(rect, strokePaint);
    }
}
