/*
 * Radial counterpart of the linear gradient brush. Rectangle and oval fills set up the paint
 * through applyPaint according to the mapping mode, and path fills always size the gradient to the
 * canvas.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class RadialGradientBrush extends BrushBase<RadialGradientBrushStyle> {

    protected RadialGradientBrush(RadialGradientBrushStyle style, float opacity, TextureMappingMode mode) {
        super(style, opacity, mode);
    }

    @Override
    public void fillRect(Canvas canvas, RectF r) {
        applyPaint(canvas, r);
        canvas.drawRect(r, paint);
    }


    @Override
    public void fillOval(Canvas canvas, RectF r) {
        applyPaint(canvas, r);
        canvas.drawOval(r, paint);
    }

    @Override
    public void fillPath(Canvas canvas, Path path) {

        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        // The full canvas width and height define the gradient area for paths, whatever the
        // brush's mapping mode.
        style.initPaint(paint, 0, 0, canvasWidth, canvasHeight);

        canvas.drawPath(path, paint);
    }

    @Override
    public int getColorCode() {
        // Reports the first gradient colour, so the style needs at least one colour.
        return style.colors[0];
    }
}
