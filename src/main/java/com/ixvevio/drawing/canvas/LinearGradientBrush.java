/*
 * Fills shapes with a linear gradient style. Rectangles and ovals honour the texture mapping mode
 * through applyPaint, while paths always span the whole canvas.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class LinearGradientBrush extends BrushBase<LinearGradientBrushStyle> {

    protected LinearGradientBrush(LinearGradientBrushStyle style, float opacity, TextureMappingMode mode) {
        super(style, opacity, mode);
    }

    @Override
    public void fillRect(final Canvas canvas, final RectF r) {
        applyPaint(canvas, r);
        canvas.drawRect(r, paint);
    }


    @Override
    public void fillOval(final Canvas canvas, final RectF r) {
        applyPaint(canvas, r);
        canvas.drawOval(r, paint);
    }

    @Override
    public void fillPath(final Canvas canvas, final Path path) {

        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        // Paths bypass applyPaint and always map the gradient across the full canvas, even in
        // PerPrimitive mode.
        style.initPaint(paint, 0, 0, canvasWidth, canvasHeight);

        canvas.drawPath(path, paint);
    }

    @Override
    public int getColorCode() {
        // Reports the first gradient colour; an empty colors array throws
        // ArrayIndexOutOfBoundsException.
        return style.colors[0];
    }
}
