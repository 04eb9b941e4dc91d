/*
 * Fills shapes with a textured paint and has no single color, so getColorCode throws
 * UnsupportedOperationException.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class TextureBrushRenderer extends BrushBase<TextureBrushStyle>{

    protected TextureBrushRenderer(TextureBrushStyle style, float opacity, TextureMappingMode textureMappingMode){
        super(style, opacity, textureMappingMode);
    }

    @Override
    public final int getColorCode(){
        throw new UnsupportedOperationException("TextureBrush doesn't have color code");
    }

    @Override
    public void fillPath(Canvas g, Path path){
        int width = g.getWidth();
        int height = g.getHeight();
        // For paths the texture paint is laid out over the whole canvas, from (0, 0) to its width
        // and height, rather than over the path's bounds.
        style.initPaint(paint, 0, 0, width, height);
        g.drawPath(path, paint);
    }

    @Override
    public void fillRect(Canvas g, RectF rect){
        // Rectangles and ovals instead pass their own bounds to applyPaint before drawing.
        applyPaint(g, rect);
        g.drawRect(rect, paint);
    }

    @Override
    public void fillOval(Canvas g, RectF rect){
        applyPaint(g, rect);
        g.drawOval(rect, paint);
    }
}
