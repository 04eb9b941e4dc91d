package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.TexturePenStyle;

/**
 * Pen whose stroke is painted with the fill of its TextureBrushStyle, mapped over the whole canvas.
 */
class TexturePen extends PenBase<TexturePenStyle> {

    TexturePen(TexturePenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The shader replaces the stroke colour; the paint keeps the stroke settings and alpha.
        style.textureBrushStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
    }
}
