package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.LinearGradientPenStyle;

/**
 * Pen whose stroke is painted with the fill of its LinearGradientBrushStyle, mapped over the whole canvas.
 */
class LinearGradientPen extends PenBase<LinearGradientPenStyle> {

    LinearGradientPen(LinearGradientPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The shader replaces the stroke colour; the paint keeps the stroke settings and alpha.
        style.gradientStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
    }
}
