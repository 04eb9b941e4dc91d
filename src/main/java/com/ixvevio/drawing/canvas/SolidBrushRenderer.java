/*
 * Fills paths, rectangles and ovals with one solid color, whose paint is set once from the style
 * color and the opacity.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.utility.ColorUtil;

class SolidBrushRenderer extends BrushBase<SolidBrushStyle>{
    protected SolidBrushRenderer(SolidBrushStyle style, float opacity, TextureMappingMode textureMappingMode){
        super(style, opacity, textureMappingMode);
        // Opacity is folded into the paint color here, so getColorCode returns style.color without
        // it.
        paint.setColor(ColorUtil.argb(style.color, opacity));
    }

    @Override
    public final int getColorCode(){
        return style.color;
    }

    @Override
    public void fillPath(Canvas g, Path path){
        g.drawPath(path, paint);
    }

    @Override
    public void fillRect(Canvas g, RectF rect){
        g.drawRect(rect, paint);
    }

    @Override
    public void fillOval(Canvas g, RectF rect){
        g.drawOval(rect, paint);
    }
}
