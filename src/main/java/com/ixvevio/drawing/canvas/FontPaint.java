/*
 * Wraps an Android Paint that is configured once from a FontStyle and exposes its text size and
 * typeface. Two fonts are equal, and hash equally, when both of these values match. Close and
 * dispose release nothing.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IFont;

class FontPaint implements IFont {

    final Paint paint = new Paint();

    public FontPaint(FontStyle style) {
        style.initPaint(paint);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FontPaint.class != o.getClass()) return false;

        final FontPaint that = (FontPaint) o;

        return Float.compare(that.paint.getTextSize(), paint.getTextSize()) == 0
                && paint.getTypeface().equals(that.paint.getTypeface());

    }

    @Override
    public final float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    public final Typeface getTypeFace() {
        return paint.getTypeface();
    }

    @Override
    public int hashCode() {
        int result = paint.getTypeface().hashCode();
        result = 31 * result + (paint.getTextSize() != 0.0f ? Float.floatToIntBits(paint.getTextSize()) : 0);
        return result;
    }

    @Override
    public void measureText(String text, Rect bounds) {
        // Bounds are approximate: the width is the measured advance truncated to an int and the
        // height is the text size, so text measuring 42.7 at size 14.5 yields (0, 0, 42, 14).
        bounds.set(0, 0, (int) paint.measureText(text), (int) paint.getTextSize());
    }

    @Override
    public void close() {
        //no-op
    }

    @Override
    public void dispose() {
        //no-op
    }
}
