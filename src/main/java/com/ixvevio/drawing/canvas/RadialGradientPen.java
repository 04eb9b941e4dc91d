package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.RadialGradientPenStyle;

/**
 * Pen whose stroke is painted with the fill of its RadialGradientBrushStyle, mapped over the whole canvas.
 */
class RadialGradientPen extends PenBase<RadialGradientPenStyle> {

    RadialGradientPen(RadialGradientPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The shader replaces the stroke colour; the paint keeps the stroke settings and alpha.
        style.gradientStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
    }
}
