/*
 * Draws one anti-aliased filled circle centred in the padded content area, and redraws only when
 * the colour actually changes.
 */
package com.ixvevio.charting.visuals.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour mark of a legend item: a filled circle in the series or segment colour.
 */
public class LegendPointMarker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LegendPointMarker(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public LegendPointMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void setColor(int color) {
        // Skipping an unchanged colour avoids a redraw when an item is bound again to a source of
        // the same colour.
        if (paint.getColor() == color) return;
        paint.setColor(color);
        invalidate();
    }

    public final int getColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller side of the content box: 20 by 12 pixels inside the padding
        // give radius 6, and zero or negative space draws nothing.
        final float radius = Math.min(width, height) / 2f;
        if (radius <= 0) return;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }
}
