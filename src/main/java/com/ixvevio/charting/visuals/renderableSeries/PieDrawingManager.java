/*
 * Draws each pie segment as a closed path: a point near the centre, an arc along outerPieRect
 * trimmed at both ends, then back. Selected segments are drawn on a translated canvas, pushed out
 * along their middle angle. The canvas, path, paint, centre, spacing values and rects come from
 * the base class, and drawSegment resets the shared path and paint after every segment.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Paint;
import android.graphics.Rect;

import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.List;

/**
 * Draws pie segments as slices from the centre, each trimmed by the segment spacing.
 */
public class PieDrawingManager extends PieDonutDrawingManagerBase<PieDonutRenderPassDataBase> implements IPieDrawingManager {

    @Override
    public void drawPieSegments(List<PieSegmentRenderPassData> segments, float selectedTransformDistance) {
        for (int i = 0, n = segments.size(); i < n; i++) {
            final PieSegmentRenderPassData segment = segments.get(i);
            final float startAngle = segment.startAngle;
            final float segmentAngle = segment.segmentAngle;

            // save and restore bracket the translation, so only this segment is moved.
            if (segment.isSelected) {
                canvas.save();
                // The middle angle is in degrees, like the arc angles. Example: start 0 with sweep
                // 90 and a distance of 10 moves the segment by about (7.07, 7.07), down and to the
                // right since screen Y grows downwards.
                final double radians = Math.toRadians(startAngle + segmentAngle * 0.5f);
                canvas.translate((float) (selectedTransformDistance * Math.cos(radians)),
                        (float) (selectedTransformDistance * Math.sin(radians)));
                drawSegment(startAngle, segmentAngle, segment.strokeStyle, segment.fillStyle);
                canvas.restore();
            } else {
                drawSegment(startAngle, segmentAngle, segment.strokeStyle, segment.fillStyle);
            }
        }
    }

    private void drawSegment(float startAngle, float segmentAngle, PenStyle strokeStyle, BrushStyle fillStyle) {
        try {
            // The apex is moved out along the bisector by the spacing, so neighbouring slices keep
            // a gap of the same width from the centre to the rim.
            final double middle = Math.toRadians(startAngle + segmentAngle * 0.5f);
            pathBuffer.moveTo(cx + (float) (spacing * Math.cos(middle)), cy + (float) (spacing * Math.sin(middle)));

            // The arc loses spacingAngle at each end. Example: a 90° segment with spacingAngle 2
            // is drawn from start + 2 over 86°.
            final float sweep = segmentAngle - spacingAngle * 2f;
            // Segments of 180° or more are built by appendArcToPath instead of arcTo.
            if (segmentAngle < 180f) {
                // With forceMoveTo false, arcTo joins the arc to the apex with a straight line,
                // and close adds the line back to it.
                pathBuffer.arcTo(outerPieRect, startAngle + spacingAngle, sweep, false);
            } else {
                appendArcToPath(startAngle + spacingAngle, sweep, outerPieRect);
            }
            pathBuffer.close();

            if (fillStyle != null) {
                final Rect r = piePaintRect;
                // The fill paint is set up over piePaintRect, the same bounds for every segment.
                fillStyle.initPaint(paint, r.left, r.top, r.right, r.bottom);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pathBuffer, paint);
            }
            if (strokeStyle != null) {
                // Reset between fill and stroke, so fill settings such as the FILL style do not
                // carry into the stroke.
                paint.reset();
                strokeStyle.initPaint(paint);
                canvas.drawPath(pathBuffer, paint);
            }
        } finally {
            // Runs even when drawing throws, so a failed segment never leaves its path in the
            // shared buffer.
            pathBuffer.reset();
            paint.reset();
            // Paint.reset also clears anti-aliasing, so it is turned back on for the next segment.
            paint.setAntiAlias(true);
        }
    }
}
