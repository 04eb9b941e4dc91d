/*
 * Base for Canvas stroke pens. The constructor sets up the paint from the style, applies the
 * opacity as alpha, and picks a painter strategy once, based on whether the style has a dash
 * pattern. Every public draw method first calls the subclass's prepare hook and then hands the
 * shape to that painter, which shares the pen's paint. Dashed pens build each shape as a Path,
 * while solid pens call the direct Canvas primitives. Equality and hashing use the style and
 * opacity.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.ColorUtil;

abstract class PenBase<T extends PenStyle> extends PaintBase implements IPen2D {

    protected final T style;
    protected final float opacity;
    private final PenPainter painter;
    private final boolean dashed;
    private final boolean transparent;

    PenBase(T style, float opacity) {
        this.style = style;
        this.opacity = opacity;
        final float[] strokeDashArray = style.strokeDashArray;
        // A null array or one with a single entry counts as solid; two or more entries make the
        // pen dashed.
        dashed = strokeDashArray != null && strokeDashArray.length >= 2;
        transparent = !style.isVisible();

        style.initPaint(paint);
        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
        // The painter keeps a reference to this same Paint rather than a copy, so any change made
        // to paint before a draw call reaches it.
        painter = dashed ? new PathPainter(paint) : new LinePainter(paint);
    }

    protected abstract void prepare(Canvas canvas);

    public final void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        // prepare runs before every shape, so the subclass can update the paint for the given
        // canvas before it is used.
        prepare(canvas);
        painter.drawLine(canvas, x1, y1, x2, y2);
    }

    public final void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
        prepare(canvas);
        painter.drawRect(canvas, left, top, right, bottom);
    }

    public final void drawOval(Canvas canvas, RectF area) {
        prepare(canvas);
        painter.drawOval(canvas, area);
    }

    public final void drawPolyline(Canvas canvas, float[] coords, int coordStart, int coordsLen) {
        prepare(canvas);
        painter.drawPolyline(canvas, coords, coordStart, coordsLen);
    }

    public final void drawLineSegments(Canvas canvas, float[] coords, int coordStart, int coordsLen) {
        prepare(canvas);
        painter.drawLineSegments(canvas, coords, coordStart, coordsLen);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PenBase pen = (PenBase) o;

        // Pens are equal only when they share a concrete class and have equal opacity and style;
        // the painter, dash flag and transparency all derive from the style and are not compared.
        return Float.compare(pen.opacity, opacity) == 0
                && style.equals(pen.style);
    }

    @Override
    public final boolean getAntialised() {
        return style.antiAliasing;
    }

    @Override
    public final int getColorCode() {
        return style.getColor();
    }

    @Override
    public final float getThickness() {
        return style.thickness;
    }

    @Override
    public final boolean hasDashes() {
        return dashed;
    }

    @Override
    public int hashCode() {
        int result = style.hashCode();
        result = 31 * result + (opacity != 0.0f ? Float.floatToIntBits(opacity) : 0);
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

    private static final class PathPainter extends PenPainter {

        private final Path path = new Path();

        PathPainter(Paint paint) {
            super(paint);
        }

        @Override
        final void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            canvas.drawPath(path, paint);
            // rewind empties the shared Path after each draw, so the next shape does not redraw
            // the previous ones.
            path.rewind();
        }

        @Override
        final void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
            path.addRect(left, top, right, bottom, Path.Direction.CW);
            canvas.drawPath(path, paint);
            path.rewind();
        }

        @Override
        final void drawOval(Canvas canvas, RectF area) {
            path.addOval(area, Path.Direction.CW);
            canvas.drawPath(path, paint);
            path.rewind();
        }

        @Override
        final void drawPolyline(Canvas canvas, float[] coords, int coordStart, int coordsLen) {
            int i = coordStart;
            // The first point becomes a move and each further x,y pair adds a line; coordsLen
            // counts floats, so 6 floats give 3 points and 2 lines.
            path.moveTo(coords[i++], coords[i++]);

            int len = coordsLen / 2;
            for (int j = 1; j < len; j++) {
                path.lineTo(coords[i++], coords[i++]);
            }
            canvas.drawPath(path, paint);
            path.rewind();
        }

        @Override
        final void drawLineSegments(Canvas canvas, float[] coords, int coordStart, int coordsLen) {
            int i = coordStart;
            // Each group of four floats is an independent segment, and integer division drops any
            // trailing floats, so a coordsLen of 10 draws two segments.
            int len = coordsLen / 4;
            for (int j = 0; j < len; j++) {
                path.moveTo(coords[i++], coords[i++]);
                path.lineTo(coords[i++], coords[i++]);
            }
            canvas.drawPath(path, paint);
            path.rewind();
        }


    }

    private static final class LinePainter extends PenPainter {

        LinePainter(Paint paint) {
            super(paint);
        }

        @Override
        final void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        @Override
        final void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
            canvas.drawRect(left, top, right, bottom, paint);
        }

        @Override
        final void drawOval(Canvas canvas, RectF area) {
            canvas.drawOval(area, paint);
        }

        @Override
        final void drawPolyline(Canvas canvas, float[] coords, int coordStart, int coordsLen) {
            // drawLines joins pairs of points, so the polyline is drawn as two interleaved passes
            if(coordsLen % 4 == 0) {
                // With 8 floats (P0..P3), the first pass draws P0-P1 and P2-P3, and the second
                // pass, starting one point later with 4 floats, draws P1-P2.
                canvas.drawLines(coords, coordStart, coordsLen, paint);
                canvas.drawLines(coords, coordStart + 2, coordsLen - 4, paint);
            } else {
                // With 6 floats (P0..P2), each pass takes 4 floats: the first draws P0-P1 and the
                // second draws P1-P2.
                canvas.drawLines(coords, coordStart, coordsLen - 2, paint);
                canvas.drawLines(coords, coordStart + 2, coordsLen - 2, paint);
            }
        }

        @Override
        final void drawLineSegments(Canvas canvas, float[] coords, int coordStart, int coordsLen) {
            canvas.drawLines(coords, coordStart, coordsLen, paint);
        }
    }

    private static abstract class PenPainter {

        /**
         * The pen shares this paint, so the alpha and style settings it applies are used by every
         * draw.
         */
        protected final Paint paint;

        PenPainter(Paint paint) {
            this.paint = paint;
        }

        abstract void drawLine(Canvas canvas, float x1, float y1, float x2, float y2);

        abstract void drawRect(Canvas canvas, float left, float top, float right, float bottom);

        abstract void drawOval(Canvas canvas, RectF area);

        abstract void drawPolyline(Canvas canvas, float[] coords, int coordStart, int coordsLen);

        abstract void drawLineSegments(Canvas canvas, float[] coords, int coordStart, int coordsLen);

    }

}
