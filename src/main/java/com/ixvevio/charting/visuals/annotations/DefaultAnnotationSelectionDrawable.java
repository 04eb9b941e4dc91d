/*
 * Strokes the selection path of a selected annotation with a single anti-aliased paint that is set
 * up once.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Outlines a selected annotation with a translucent thick stroke.
 */
public class DefaultAnnotationSelectionDrawable implements IAnnotationSelectionDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param color       the stroke colour
     * @param opacity     0..1, multiplied into the colour's alpha
     * @param strokeWidth in pixels
     */
    public DefaultAnnotationSelectionDrawable(int color, float opacity, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // This must come after setColor, which also sets the alpha. The colour's own alpha is
        // scaled by opacity: for example, alpha 0xFF with opacity 0.5 gives round(127.5) = 128.
        paint.setAlpha(Math.round(((color >>> 24) & 0xFF) * opacity));
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas, Path selectionPath) {
        // The same paint is used on every draw, so the path alone decides the outline.
        canvas.drawPath(selectionPath, paint);
    }
}
