/*
 * Draws donut segments as closed ring-shaped paths on an Android canvas. onBeginDrawing lets the
 * base class set up the center, outer rectangle and spacing, then derives the inner rectangle and
 * inner spacing angle from the pass data's inner radius. drawDonutSegments then builds, fills and
 * strokes one path per segment with the inherited path buffer and paint. onEndDrawing clears the
 * inner state, so segment drawing belongs between the begin and end calls.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvevio.charting.visuals.renderableSeries.data.DonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.List;

public class DonutDrawingManager extends PieDonutDrawingManagerBase<DonutRenderPassData> implements IDonutDrawingManager {
    /**
     * Square bounding box of the hole, centered on the inherited cx, cy; empty between passes.
     */
    private final RectF innerPieRect = new RectF();

    private float innerSpacingAngle;

    public DonutDrawingManager() {
    }

    @Override
    public void onBeginDrawing(final Canvas canvas, final DonutRenderPassData renderPassData) {
        super.onBeginDrawing(canvas, renderPassData);
        final float innerRadius = renderPassData.innerRadius;

        innerPieRect.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        innerSpacingAngle = calculateSpacingAngle(innerRadius, spacing); // similar to outer spacing angle
    }

    /**
     * Traces the outer arc forward, then the inner arc backward; arcTo with forceMoveTo false
     * joins them with one straight edge, and close() adds the other. Example: startAngle 0,
     * segmentAngle 90, spacingAngle 2, innerSpacingAngle 4 give an outer arc from 2 sweeping 86
     * and an inner arc from 86 sweeping -82, ending at 4.
     */
    private void drawSegment(final float startAngle, final float segmentAngle, final PenStyle strokeStyle, final BrushStyle fillStyle) {
        try {
            final float spacingAngle = this.spacingAngle;

            final float innerStartAngle = startAngle + segmentAngle - innerSpacingAngle; // it has reversed direction compared to sweep angle

            final float sweepDiff = segmentAngle - spacingAngle * 2f;

            final float innerSweepDiff = innerSpacingAngle * 2f - segmentAngle; // it has reversed direction compared to sweep angle

            // Segments of 180 degrees or more go through the base class's appendArcToPath instead
            // of a single arcTo.
            if (segmentAngle < 180f) {
                pathBuffer.arcTo(outerPieRect, startAngle + spacingAngle, sweepDiff, false);
                pathBuffer.arcTo(innerPieRect, innerStartAngle, innerSweepDiff, false);
            } else {
                appendArcToPath(startAngle + spacingAngle, sweepDiff, outerPieRect);
                appendArcToPath(innerStartAngle, innerSweepDiff, innerPieRect);
            }

            pathBuffer.close();

            if (fillStyle != null) {
                final Paint paint = this.paint;
                final Rect piePaintRect = this.piePaintRect;
                // Every segment's brush is laid out over the same pie paint rectangle rather than
                // the segment's own bounds.
                fillStyle.initPaint(paint, piePaintRect.left, piePaintRect.top, piePaintRect.right, piePaintRect.bottom);
                canvas.drawPath(pathBuffer, paint);
            }

            if (strokeStyle != null) {
                // Drops the fill settings so the stroke starts from a default paint.
                paint.reset();
                strokeStyle.initPaint(paint);
                canvas.drawPath(pathBuffer, paint);
            }
        } finally {
            // Runs even if drawing throws, so the next segment starts from an empty path.
            pathBuffer.reset();
            paint.reset();
        }
    }

    @Override
    public void drawDonutSegments(final List<PieSegmentRenderPassData> segments, final float selectedTransformDistance) {
        for (int i = 0, n = segments.size(); i < n; i++) {
            final PieSegmentRenderPassData segment = segments.get(i);
            final float startAngle = segment.startAngle;
            final float segmentAngle = segment.segmentAngle;
            final PenStyle strokeStyle = segment.strokeStyle;
            final BrushStyle fillStyle = segment.fillStyle;

            // A selected segment moves outward along its bisector inside save/restore. Example:
            // start 0, angle 90, distance 10 give 45 degrees and a shift of about 7.07 in x and y.
            if (segment.isSelected) {
                canvas.save();

                final double radians = Math.toRadians(startAngle + segmentAngle * 0.5f);
                final float transformDx = (float) (selectedTransformDistance * Math.cos(radians));
                final float transformDy = (float) (selectedTransformDistance * Math.sin(radians));
                canvas.translate(transformDx, transformDy);

                drawSegment(startAngle, segmentAngle, strokeStyle, fillStyle);

                canvas.restore();
            } else {
                drawSegment(startAngle, segmentAngle, strokeStyle, fillStyle);
            }
        }
    }

    @Override
    public void onEndDrawing() {
        super.onEndDrawing();
        innerPieRect.setEmpty();
        innerSpacingAngle = Float.NaN;
    }
}
