/*
 * Shared base for fill brushes on an Android Canvas. It keeps the style, opacity and texture
 * mapping mode, and sets the paint alpha from the opacity once at construction. Subclasses call
 * applyPaint to configure the paint before each fill. Equality and hashing cover all three values,
 * so brushes built from equal settings compare equal.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.utility.ColorUtil;

abstract class BrushBase<T extends BrushStyle> extends PaintBase implements IBrush2D {

    protected final T style;
    protected final float opacity;
    protected final TextureMappingMode mode;
    private final boolean transparent;

    protected BrushBase(T style, float opacity, TextureMappingMode mode) {
        this.style = style;
        this.opacity = opacity;
        this.mode = mode;
        // A brush is transparent if its opacity is exactly 0 or its style is invisible.
        this.transparent = (opacity == 0f || !style.isVisible());
        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
    }

    public abstract void fillRect(Canvas canvas, RectF r);

    public abstract void fillOval(Canvas canvas, RectF r);

    public abstract void fillPath(Canvas canvas, Path path);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final BrushBase brush = (BrushBase) o;
        return Float.compare(brush.opacity, opacity) == 0
                && style.equals(brush.style)
                && mode == brush.mode;
        }

    @Override
    public int hashCode() {
        int result = style.hashCode();
        // Zero opacity contributes 0, and since 0f and -0f compare equal here both give that term;
        // the hash stays consistent with equals.
        result = 31 * result + (opacity != 0.0f ? Float.floatToIntBits(opacity) : 0);
        result = 31 * result + mode.hashCode();
        return result;
    }

    @Override
    public void dispose() {
        //no-op
    }

    @Override
    public final boolean isTransparent() {
        return transparent;
    }

    protected final void applyPaint(final Canvas canvas, final RectF r) {
        // PerPrimitive fits the style to the target rectangle truncated to whole pixels, so left
        // 10.7 and right 50.2 give left 10 and width 39; otherwise the style spans the whole
        // canvas from the origin.
        if(mode == TextureMappingMode.PerPrimitive) {
            style.initPaint(paint, (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
        } else {
            style.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
        }
    }
}
