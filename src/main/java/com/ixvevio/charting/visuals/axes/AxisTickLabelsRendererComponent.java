/*
 * Turns an axis's formatted tick labels into positioned text drawn through a cached canvas
 * texture. measure builds the TickLabel list and reports the size of the label band. arrange
 * computes one rectangle per label and picks which labels to draw, optionally thinning them with
 * AxisNativeHelpers.performCulling and the ticks' culling priorities. onDraw paints the picked
 * labels into the texture and then draws the texture. The horizontal and vertical subclasses
 * supply measuring and placement along their direction. Calls must run in the order measure,
 * arrange, onDraw, since each reads the lists the previous one filled.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.view.Gravity;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

import java.util.ArrayList;
import java.util.List;

abstract class AxisTickLabelsRendererComponent extends AxisRenderComponentBase {

    private final TextPaint labelPaint = new TextPaint();
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * This key stores the canvas texture in the asset manager so it can be reused across frames.
     */
    private final ResourceId canvasTextureId = new ResourceId();

    protected final ArrayList<TickLabel> tickLabels = new ArrayList<>();

    /**
     * Indices into tickLabels of the labels to paint, filled by arrange.
     */
    protected final IntegerValues labelsToDraw = new IntegerValues();
    /**
     * Four floats per label, left, top, right and bottom, so label i occupies entries 4i to 4i+3.
     */
    protected final FloatValues labelRects = new FloatValues();

    public void arrange(int width, int height, IAxis axis) {
        // The list is cleared first so that, with no labels, onDraw draws nothing.
        labelsToDraw.clear();

        final int labelsCount = tickLabels.size();

        if (labelsCount > 0) {
            placeTickLabels(width, height, axis);

            if (axis.getIsLabelCullingEnabled()) {
                // The priorities are read by label index, so they must line up with tickLabels.
                final int[] cullingPriorities = axis.getTickProvider().getTicks().getCullingPriorities().getItemsArray();

                AxisNativeHelpers.performCulling(labelsToDraw, labelRects.getItemsArray(), cullingPriorities, labelsCount);
            } else {
                // simply add all labels to the rendering list
                labelsToDraw.setSize(labelsCount);
                final int[] indices = labelsToDraw.getItemsArray();

                for (int i = 0; i < labelsCount; i++) {
                    indices[i] = i;
                }
            }
        }
    }

    @Override
    public void dispose() {
        TickLabel.releaseAll(tickLabels);
        labelsToDraw.disposeItems();
        labelRects.disposeItems();
    }

    public void measure(IAxis axis) {
        // Earlier labels are released before rebuilding. When labels are disabled or none are
        // formatted, the band measures 0 by 0 and tickLabels stays empty.
        TickLabel.releaseAll(tickLabels);

        if (axis.getDrawLabels()) {
            List<CharSequence> formattedTickLabels = axis.getLabelProvider().getFormattedTickLabels();

	        AxisTickLabelStyle labelStyle = axis.getAxisTickLabelStyle();

            if (formattedTickLabels.size() > 0) {
                // The paint and font metrics are set up once and shared by every label measured in
                // this pass.
                axis.getTickLabelStyle().initPaint(labelPaint);
                labelPaint.getFontMetricsInt(fontMetrics);

                measureTickLabels(formattedTickLabels, labelPaint, fontMetrics, labelStyle);
                return;
            }
        }

        setMeasuredDimensions(0, 0);
    }

    protected abstract void measureTickLabels(List<CharSequence> tickLabels, TextPaint labelPaint,
                                              Paint.FontMetricsInt fontMetrics, AxisTickLabelStyle labelStyle);

    private final Action1<Canvas> drawLabelsAction = new Action1<Canvas>() {
        @Override
        public void execute(Canvas canvas) {
            // The texture is reused between frames, so it is cleared fully before painting;
            // otherwise labels from the previous frame would remain.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            final int labelsCount = labelsToDraw.size();

            AxisTickLabelsRendererComponent self = AxisTickLabelsRendererComponent.this;

            final int[] labelIndices = self.labelsToDraw.getItemsArray();
            final float[] labelRects = self.labelRects.getItemsArray();

            for (int i = 0; i < labelsCount; i++) {
                final int labelIndex = labelIndices[i];
                final TickLabel tickLabel = self.tickLabels.get(labelIndex);

                final float left = labelRects[labelIndex * 4];
                final float top = labelRects[labelIndex * 4 + 1];
                final float right = labelRects[labelIndex * 4 + 2];
                final float bottom = labelRects[labelIndex * 4 + 3];

                // The text sits inside its rectangle by gravity. LEFT and RIGHT apply the matching
                // margin, and anything else centres horizontally; TOP and BOTTOM apply their
                // margins, and anything else centres vertically. Example: a rect from 10 to 70
                // with centred 40 px text gives x = (10 + 70 - 40) / 2 = 20.
                int g = tickLabel.getGravity();

                float x;
                float y;

                float labelWidth = tickLabel.getTextWidth();

                switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = left + tickLabel.getLeftMargin();
                    break;
                case Gravity.RIGHT:
                    x = right - labelWidth - tickLabel.getRightMargin();
                    break;
                default:
                    x = (left + right - labelWidth) / 2;
                    break;
                }

                switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = top + tickLabel.getTopMargin();
                    break;
                case Gravity.BOTTOM:
                    y = bottom - tickLabel.getTextHeight() - tickLabel.getBottomMargin();
                    break;
                case Gravity.CENTER_VERTICAL:
                default:
                    y = (top + bottom - tickLabel.getTextHeight()) / 2;
                    break;
                }

                // The translate moves the layout's origin to the computed corner, and restore in
                // finally keeps that translation from leaking into the next label.
                canvas.save();
                try {
                    canvas.translate(x, y);
                    tickLabel.getTextLayout().draw(canvas);
                } finally {
                    canvas.restore();
                }
            }
        }
    };

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Nothing is drawn and no texture is created when arrange picked no labels.
        if (labelsToDraw.size() > 0) {
            int canvasWidth = renderContext.getViewportWidth();
            int canvasHeight = renderContext.getViewportHeight();

            // A stored texture of the viewport size is looked up first; when none is returned, a
            // new one is created and stored under the same key.
            ICanvasTexture2D canvasTexture = AssetManagerUtil.tryGetTextureWithSize(assetManager, canvasTextureId, canvasWidth, canvasHeight, ICanvasTexture2D.class);

            if (canvasTexture == null) {
                canvasTexture = assetManager.createCanvasTexture(canvasWidth, canvasHeight);
                assetManager.storeResource(canvasTextureId, canvasTexture);
            }

            // Labels are painted into the texture through drawLabelsAction, and the texture is
            // then drawn over the full viewport from the origin.
            renderContext.drawCanvasTexture(canvasTexture, drawLabelsAction);
            renderContext.drawTexture(canvasTexture, 0f, 0f, canvasWidth, canvasHeight);
        }
    }

    protected abstract void placeTickLabels(int width, int height, IAxis axis);

    public static class HorizontalAxisTickLabelsRendererComponent extends AxisTickLabelsRendererComponent {

        @Override
        protected void measureTickLabels(List<CharSequence> tickLabels, TextPaint labelPaint, Paint.FontMetricsInt fontMetrics, AxisTickLabelStyle labelStyle) {
            // Horizontal labels only set the band height, which is the tallest label truncated to
            // an int; the width is left at 0.
            float maxHeight = 0;

            final int labelsCount = tickLabels.size();
            this.tickLabels.ensureCapacity(labelsCount);

            for (int i = 0; i < labelsCount; i++) {
                CharSequence formattedText = tickLabels.get(i);

                TickLabel tickLabel = TickLabel.obtain(formattedText, labelPaint, labelStyle);
                float textHeight = tickLabel.getHeight();

                maxHeight = Math.max(textHeight, maxHeight);

                this.tickLabels.add(tickLabel);
            }

            setMeasuredDimensions(0, (int) maxHeight);
        }

        @Override
        protected void placeTickLabels(int width, int height, IAxis axis) {
            float[] majorTickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates().getMajorTickCoordinates().getItemsArray();

            final int labelsCount = tickLabels.size();

            labelRects.setSize(labelsCount * 4);
            final float[] rects = labelRects.getItemsArray();

            int i = 0;
            int j = 0;

            final boolean autoFitMarginalLabels = axis.getAutoFitMarginalLabels();
            final float axisOffset = axis.getAxisOffset();

            for (; i < labelsCount; i++, j += 4) {

                // Each label is centred on its major tick, shifted by the axis offset and
                // truncated to whole pixels, with labels and ticks paired by index.
                int x = (int) (majorTickCoordinates[i] - axisOffset);

                float labelWidth = tickLabels.get(i).getWidth();

                float left = x - labelWidth / 2;
                float right = x + labelWidth / 2;

                // With auto-fit on, edge labels slide back inside 0..width. With width 300 and a
                // 40 px label, a tick at 10 gives -10 to 30, which becomes 0 to 40, and a tick at
                // 290 gives 270 to 310, which becomes 260 to 300.
                if (autoFitMarginalLabels) {
                    if (left < 0) {
                        float shift = left;
                        left -= shift;
                        right -= shift;
                    }

                    if (right > width) {
                        float shift = right - width;
                        left -= shift;
                        right -= shift;
                    }
                }

                // Every rectangle spans the full band height.
                rects[j] = left;
                rects[j + 1] = 0;
                rects[j + 2] = right;
                rects[j + 3] = height;
            }
        }
    }

    public static class VerticalAxisTickLabelsRendererComponent extends AxisTickLabelsRendererComponent {

        @Override
        protected void measureTickLabels(List<CharSequence> tickLabels, TextPaint labelPaint, Paint.FontMetricsInt fontMetrics, AxisTickLabelStyle labelStyle) {
            // Vertical labels only set the band width, which is the widest label truncated to an
            // int; the height is left at 0.
            float width = 0;

            final int labelsCount = tickLabels.size();
            this.tickLabels.ensureCapacity(labelsCount);

            for (int i = 0; i < labelsCount; i++) {
                CharSequence text = tickLabels.get(i);

                TickLabel tickLabel = TickLabel.obtain(text, labelPaint, labelStyle);
                float textWidth = tickLabel.getWidth();

                width = Math.max(textWidth, width);

                this.tickLabels.add(tickLabel);
            }

            setMeasuredDimensions((int) width, 0);
        }

        @Override
        protected void placeTickLabels(int width, int height, IAxis axis) {
            float[] majorTickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates().getMajorTickCoordinates().getItemsArray();

            final int labelsCount = tickLabels.size();

            labelRects.setSize(labelsCount * 4);
            final float[] rects = labelRects.getItemsArray();

            int i = 0;
            int j = 0;

            final boolean autoFitMarginalLabels = axis.getAutoFitMarginalLabels();
            final float axisOffset = axis.getAxisOffset();

            for (; i < labelsCount; i++, j += 4) {

                // Each label is centred on its tick along y, using the same offset and truncation
                // as the horizontal case.
                int y = (int) (majorTickCoordinates[i] - axisOffset);

                float labelHeight = tickLabels.get(i).getHeight();

                float top = y - labelHeight / 2;
                float bottom = y + labelHeight / 2;

                // With auto-fit on, edge labels slide back inside 0..height; for example, with
                // height 200, a 20 px label at tick 195 spans 185 to 205 and becomes 180 to 200.
                if (autoFitMarginalLabels) {
                    if (top < 0) {
                        float shift = top;
                        top -= shift;
                        bottom -= shift;
                    }

                    if (bottom > height) {
                        float shift = bottom - height;
                        top -= shift;
                        bottom -= shift;
                    }
                }

                // Every rectangle spans the full band width.
                rects[j] = 0;
                rects[j + 1] = top;
                rects[j + 2] = width;
                rects[j + 3] = bottom;
            }
        }
    }
}
