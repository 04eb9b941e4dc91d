/*
 * Draws series buffers onto an Android canvas with one shared Paint and Path. Each internal value
 * is mapped to pixels by multiplying it by the scale and adding the offset from the transform
 * array. Because the paint is reused, every method sets its own style, shader, colour and width
 * instead of relying on an earlier call. Strokes are at least one pixel wide, and columns and
 * candle bodies are at least one pixel tall, so flat shapes stay visible.
 */
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * The drawing surface of the series: it draws the renderers' buffers of internal values on a
 * canvas. Every call gets the transform {x scale, x offset, y scale, y offset} that takes
 * internal values to pixels.
 */
class SChartGLDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Must be set through setCanvas before any draw call.
     */
    private Canvas canvas;

    void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * For t = {2, 10, -1, 300}, x 5 maps to 20 px, and py maps y 40 to 260 px.
     */
    private static float px(float[] t, float x) {
        return x * t[0] + t[1];
    }

    private static float py(float[] t, float y) {
        return y * t[2] + t[3];
    }

    /**
     * A line through the x, y pairs of the first floatCount floats.
     */
    void drawLineStrip(float[] vertices, int floatCount, int color, float lineWidth, float[] t) {
        // A strip needs two pairs; with fewer than four floats nothing is drawn.
        if (floatCount < 4) {
            return;
        }
        path.reset();
        path.moveTo(px(t, vertices[0]), py(t, vertices[1]));
        // The check i + 1 < floatCount skips a trailing unpaired float, so an odd count draws only
        // whole pairs.
        for (int i = 2; i + 1 < floatCount; i += 2) {
            path.lineTo(px(t, vertices[i]), py(t, vertices[i + 1]));
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // Widths below one pixel are raised to one.
        paint.setStrokeWidth(Math.max(1f, lineWidth));
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /**
     * A column for each x, y pair, from the baseline to y, columnWidth wide (in internal x
     * units), filled from the area colour at its top to the gradient colour at the baseline.
     */
    void drawColumns(float[] points, int floatCount, float baseline, float columnWidth, int areaColor,
                     int areaColorGradient, int lineColor, float lineWidth, float[] t) {
        // The baseline is mapped once, because every column shares it.
        float base = py(t, baseline);
        for (int i = 0; i + 1 < floatCount; i += 2) {
            float left = px(t, points[i] - columnWidth / 2);
            float right = px(t, points[i] + columnWidth / 2);
            float top = py(t, points[i + 1]);
            // min and max keep upper at or above lower on screen, whether the column rises or
            // hangs below the baseline, or the y scale is flipped.
            float upper = Math.min(top, base);
            float lower = Math.max(top, base);
            // A column that sits on the baseline gets one pixel of height instead of vanishing.
            if (lower - upper < 1) {
                lower = upper + 1;
            }
            // The area colour always goes at the column's tip, away from the baseline. For a
            // rising column (top < base) it is the top colour; for a hanging one it is the bottom
            // colour.
            fillRect(left, upper, right, lower, top < base ? areaColor : areaColorGradient, top < base ? areaColorGradient : areaColor);
            strokeRect(left, upper, right, lower, lineColor, lineWidth);
        }
    }

    /**
     * A candle for each five floats x, high, open, close, low: a stick from high to low and a
     * body from open to close, bodyWidth wide (in internal x units).
     */
    void drawCandlesticks(float[] points, int count, float bodyWidth, CandlestickSeriesStyle style, float density, float[] t) {
        for (int i = 0; i < count; i++) {
            // count is the number of candles, not floats, so candle i starts at float i * 5.
            int j = i * 5;
            float x = px(t, points[j]);
            float high = py(t, points[j + 1]);
            float open = py(t, points[j + 2]);
            float close = py(t, points[j + 3]);
            float low = py(t, points[j + 4]);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, style.stickWidth * density));
            paint.setColor(style.stickColor);
            // The stick is drawn first, so the body is painted over its middle.
            canvas.drawLine(x, high, x, low, paint);

            // Rising is decided on internal values, not pixels, so a flipped y scale does not swap
            // the colours; equal open and close count as falling.
            boolean rising = points[j + 3] > points[j + 2];
            float left = px(t, points[j] - bodyWidth / 2);
            float right = px(t, points[j] + bodyWidth / 2);
            float top = Math.min(open, close);
            float bottom = Math.max(open, close);
            // A candle whose open equals its close still gets a one-pixel body.
            if (bottom - top < 1) {
                bottom = top + 1;
            }
            fillRect(left, top, right, bottom,
                    rising ? style.risingColor : style.fallingColor,
                    rising ? style.risingColorGradient : style.fallingColorGradient);
            strokeRect(left, top, right, bottom, style.outlineColor, style.outlineWidth * density);
        }
    }

    /**
     * Uses a vertical gradient from top to bottom only when the colours differ; CLAMP holds the
     * end colours beyond the edges. The shader is cleared afterwards, so later calls on the shared
     * paint start plain.
     */
    private void fillRect(float left, float top, float right, float bottom, int topColor, int bottomColor) {
        paint.setStyle(Paint.Style.FILL);
        if (topColor == bottomColor) {
            paint.setShader(null);
            paint.setColor(topColor);
        } else {
            paint.setColor(topColor);
            paint.setShader(new LinearGradient(0, top, 0, bottom, topColor, bottomColor, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setShader(null);
    }

    private void strokeRect(float left, float top, float right, float bottom, int color, float width) {
        // The shader is cleared first, because the paint is shared with the fills.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, width));
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
