/*
 * Shared drawing state and label placement for pie and donut charts. onBeginDrawing caches the
 * canvas, centre, spacing, spacing angle and a square rect around the outer radius from the pass
 * data, and subclasses draw with these fields plus the reusable path and paints. onEndDrawing
 * drops the canvas, sets the numbers to NaN and empties the rects. Labels are centred on each
 * segment's mid-angle at a given radius, and selected segments are pushed further out. drawLabels
 * relies on the canvas stored at begin, so it must run between begin and end.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.drawing.common.FontStyle;

import java.util.List;

public abstract class PieDonutDrawingManagerBase<TRenderPassData extends PieDonutRenderPassDataBase>
        implements IPieDonutDrawingManagerBase<TRenderPassData> {

    protected Canvas canvas;

    protected float cx;
    protected float cy;

    protected final RectF outerPieRect = new RectF();
    protected final Rect piePaintRect = new Rect();

    protected final Path pathBuffer = new Path();
    protected final Paint paint = new Paint();

    protected float spacing;
    protected float spacingAngle;

    /**
     * Splits the sweep into two equal arcTo calls, and with forceMoveTo false each arc joins the
     * current path. For example, start 30 and sweep 90 give arcs from 30 to 75 and from 75 to 120.
     */
    final void appendArcToPath(float startAngle, float sweepAngle, RectF rect) {
        float halfAngle = sweepAngle / 2;
        pathBuffer.arcTo(rect, startAngle, halfAngle, false);
        pathBuffer.arcTo(rect, startAngle + halfAngle, halfAngle, false);
    }

    /**
     * Angle in degrees whose sine is spacing divided by radius, so spacing 5 at radius 10 gives
     * asin(0.5), which is 30. A radius of zero or less yields 0 instead of a division.
     */
    protected static float calculateSpacingAngle(float radius, float spacing) {
        return radius > 0 ? (float) Math.toDegrees(Math.asin(spacing / radius)) : 0.0F;
    }

    protected final TextPaint textPaint = new TextPaint();

    @Override
    public void onBeginDrawing(Canvas canvas, TRenderPassData renderPassData) {
        this.canvas = canvas;

        cx = renderPassData.center.x;
        cy = renderPassData.center.y;

        final float radius = renderPassData.outerRadius;
        this.spacing = renderPassData.segmentSpacing;
        this.spacingAngle = calculateSpacingAngle(radius, renderPassData.segmentSpacing);

        // The corners are truncated to ints, and the float rect is then copied from that int rect,
        // so both rects share whole-pixel bounds.
        piePaintRect.set((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
        outerPieRect.set(piePaintRect);

        paint.setAntiAlias(true);
    }

    @Override
    public void drawLabels(List<PieSegmentRenderPassData> segments, PointF center, float labelRadius, float labelOffset) {
        final float centerX = center.x;
        final float centerY = center.y;

        for (int i = 0, count = segments.size(); i < count; i++) {
            PieSegmentRenderPassData segment = segments.get(i);
            float startAngle = segment.startAngle;
            float segmentAngle = segment.segmentAngle;
            CharSequence text = segment.formattedLabel;
            FontStyle titleStyle = segment.titleStyle;

            if (segment.isSelected) {
                canvas.save();
                // A selected label is shifted by twice the label offset along the segment's
                // mid-angle. Save and restore keep the shift from reaching later labels.
                float maxLabelOffset = labelOffset * 2;
                double middleAngle = startAngle + segmentAngle / 2;

                float dx = (float) (maxLabelOffset * Math.cos(Math.toRadians(middleAngle)));
                float dy = (float) (maxLabelOffset * Math.sin(Math.toRadians(middleAngle)));

                canvas.translate(dx, dy);
                drawLabelText(text, titleStyle, centerX, centerY, startAngle + segmentAngle / 2, labelRadius);
                canvas.restore();
            } else {
                drawLabelText(text, titleStyle, centerX, centerY, startAngle + segmentAngle / 2, labelRadius);
            }
        }
    }

    private void drawLabelText(CharSequence text, FontStyle titleStyle, float centerX, float centerY, float labelAngle, float labelRadius) {
        try {

            canvas.save();

            titleStyle.initPaint(textPaint);

            float width = Layout.getDesiredWidth(text, textPaint);
            // The layout width is the measured single-line width rounded up to a whole pixel.
            Layout layout = new StaticLayout(text, textPaint, (int) Math.ceil(width), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

            // The top-left corner is the polar point at labelRadius and labelAngle minus half the
            // text width and height, which centres the text on that point.
            float x = (float) (centerX + labelRadius * Math.cos(Math.toRadians(labelAngle)) - (width / 2.0F));
            float y = (float) (centerY + labelRadius * Math.sin(Math.toRadians(labelAngle)) - (layout.getHeight() / 2));

            canvas.translate(x, y);
            layout.draw(canvas);

        } finally {
            // Runs even if measuring or drawing throws, so the canvas is restored and the shared
            // TextPaint is reset before the next label.
            canvas.restore();

            textPaint.reset();
        }
    }

    @Override
    public void onEndDrawing() {
        canvas = null;

        // NaN marks these fields as unset until the next onBeginDrawing.
        cx = Float.NaN;
        cy = Float.NaN;
        spacingAngle = Float.NaN;
        spacing = Float.NaN;
        outerPieRect.setEmpty();
        piePaintRect.setEmpty();
    }
}
