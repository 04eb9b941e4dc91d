/*
 * Stroke pen painted with a shader built from the style's radial gradient over the whole canvas;
 * the shader is remade only on a size change.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.RadialGradientPenStyle;

/**
 * Pen whose stroke is painted with the fill of its RadialGradientBrushStyle, mapped over the whole canvas.
 */
class RadialGradientPen extends PenBase<RadialGradientPenStyle> {

    /**
     * The canvas size that the paint's shader was made for; -1 until the first draw.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    RadialGradientPen(RadialGradientPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The -1 start values match no real canvas, so the shader is built on the first call.
        // Repeated draws at one size, such as 800x600, reuse it until the width or height differs.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // The shader depends on the canvas size alone, so it is only made again when that changes.
        if (width != lastWidth || height != lastHeight) {
            // The shader replaces the stroke colour; the paint keeps the stroke settings and alpha.
            style.gradientStyle.initPaint(paint, 0, 0, width, height);
            lastWidth = width;
            lastHeight = height;
        }
    }
}
