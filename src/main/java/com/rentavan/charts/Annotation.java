/*
 * Holds one chart annotation, its axis values and its axes, and paints it on a Canvas inside the
 * plot area. The caller's Paint is reconfigured on every draw. A value that its axis cannot map
 * makes the annotation skip drawing that frame.
 */
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A mark on a chart at values of its axes: a vertical line at an x value, a horizontal line at a
 * y value, or a text centred on an x, y value. Lines are drawn in the background colour.
 */
public class Annotation {

    public enum Position {
        /** Drawn before the series, so they cover it. */
        BEHIND_DATA,
        /** Drawn over the series. */
        IN_FRONT_OF_DATA
    }

    /**
     * Colours of an annotation: the background fills a line or the box of a text.
     */
    public static class Style {
        int backgroundColor = Color.TRANSPARENT;
        int textColor = Color.BLACK;

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    enum Kind { VERTICAL_LINE, HORIZONTAL_LINE, TEXT }

    private static final float TEXT_SIZE_SP = 11f;
    private static final float TEXT_PADDING_DP = 2f;

    /**
     * Set once by the manager's factory methods: a line uses only the value of its own axis, while
     * a text needs both.
     */
    final Kind kind;
    final Object xValue;
    final Object yValue;
    /** The width of a line, in dp. */
    final float width;
    final String text;
    final Axis<?, ?> xAxis;
    final Axis<?, ?> yAxis;
    /**
     * Mutable through getStyle; a change shows at the next draw and does not redraw by itself.
     */
    private final Style style = new Style();
    Position position = Position.IN_FRONT_OF_DATA;

    Annotation(Kind kind, Object xValue, Object yValue, float width, String text, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        this.kind = kind;
        this.xValue = xValue;
        this.yValue = yValue;
        this.width = width;
        this.text = text;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public Style getStyle() {
        return style;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * NaN means the annotation cannot be placed: there is no axis, no value, or the value has a
     * type the axis rejects. A valid value can still give NaN while its axis shows no range, and
     * every caller tests for it.
     */
    private static float pixel(Axis<?, ?> axis, Object value) {
        if (axis == null || value == null || !axis.isDataValid(value)) {
            return Float.NaN;
        }
        return axis.pixelForInternal(axis.convertPoint(value));
    }

    void draw(Canvas canvas, RectF plotArea, Paint paint, float density, float scaledDensity) {
        // The Paint is shared, so a shader left by earlier drawing is cleared before the solid
        // colours below are used.
        paint.setShader(null);
        switch (kind) {
            case VERTICAL_LINE: {
                float x = pixel(xAxis, xValue);
                if (!Float.isNaN(x)) {
                    paint.setStyle(Paint.Style.STROKE);
                    // At least one pixel wide: 0.3 dp at density 2 is 0.6 pixels, drawn as 1.
                    paint.setStrokeWidth(Math.max(1f, width * density));
                    paint.setColor(style.backgroundColor);
                    // Spans the whole plot height at the value's x, whatever range the y axis
                    // shows.
                    canvas.drawLine(x, plotArea.top, x, plotArea.bottom, paint);
                }
                break;
            }
            case HORIZONTAL_LINE: {
                float y = pixel(yAxis, yValue);
                if (!Float.isNaN(y)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Math.max(1f, width * density));
                    paint.setColor(style.backgroundColor);
                    canvas.drawLine(plotArea.left, y, plotArea.right, y, paint);
                }
                break;
            }
            case TEXT: {
                float x = pixel(xAxis, xValue);
                float y = pixel(yAxis, yValue);
                if (Float.isNaN(x) || Float.isNaN(y) || text == null) {
                    break;
                }
                // The text size is in sp, so it scales with scaledDensity rather than density.
                paint.setTextSize(TEXT_SIZE_SP * scaledDensity);
                float halfWidth = paint.measureText(text) / 2;
                Paint.FontMetrics metrics = paint.getFontMetrics();
                float halfHeight = (metrics.descent - metrics.ascent) / 2;
                float padding = TEXT_PADDING_DP * density;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.backgroundColor);
                // The box is the measured extent of the text plus 2 dp on every side, centred on
                // x, y.
                canvas.drawRect(x - halfWidth - padding, y - halfHeight - padding, x + halfWidth + padding, y + halfHeight + padding, paint);
                paint.setColor(style.textColor);
                // A baseline at y + halfHeight - descent puts the glyphs' ascent-to-descent box
                // exactly around y: its top is y + halfHeight - descent + ascent = y - halfHeight.
                canvas.drawText(text, x - halfWidth, y + halfHeight - metrics.descent, paint);
                break;
            }
        }
    }
}
