/*
 * Renders a pie-style series as a ring by carrying an inner radius through to the donut drawing
 * manager. The layout pass records the radius, the render-pass update copies it into
 * DonutRenderPassData, and internalDraw calls the manager's begin, segment, label and end steps in
 * that order.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;

import com.ixvevio.charting.visuals.PieChartLayoutState;
import com.ixvevio.charting.visuals.renderableSeries.data.DonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.IPieDonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DonutHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IPieChartHitProvider;

import java.util.ArrayList;

public class DonutRenderableSeries extends PieDonutRenderableSeriesBase {
    /**
     * Radius of the hole, taken from the layout state and copied into each render pass for the
     * drawing manager's onBeginDrawing.
     */
    protected float innerRadius;

    public DonutRenderableSeries() {
        this(new DonutRenderPassData(), new DonutHitProvider());
    }

    protected DonutRenderableSeries(final DonutRenderPassData renderPassData, final IPieChartHitProvider hitProvider) {
        super(renderPassData, hitProvider);
    }

    @Override
    protected void internalDraw(final Canvas canvas, final IPieDonutRenderPassData passData) {
        // Reads the series' current render pass data rather than the passData argument.
        final DonutRenderPassData renderPassData = (DonutRenderPassData) getCurrentRenderPassData();

        final IDonutDrawingManager drawingManager = getServices().getService(IDonutDrawingManager.class);
        drawingManager.onBeginDrawing(canvas, renderPassData);

        final ArrayList<PieSegmentRenderPassData> segments = renderPassData.segments;
        final float selectedSegmentOffset = getSelectedSegmentOffset();

        drawingManager.drawDonutSegments(segments, selectedSegmentOffset);
        if (getDrawLabels()) {
            // Labels sit midway through the ring: an inner radius of 50 and an outer radius of 100
            // give a label radius of 75.
            final float labelRadius = (innerRadius + outerRadius) * 0.5f;
            drawingManager.drawLabels(segments, center, labelRadius, selectedSegmentOffset);
        }

        drawingManager.onEndDrawing();
    }

    @Override
    protected void internalUpdateRenderPassData(final IPieDonutRenderPassData passData) {
        super.internalUpdateRenderPassData(passData);
        final DonutRenderPassData renderPassData = (DonutRenderPassData) passData;
        renderPassData.innerRadius = innerRadius;
    }

    @Override
    public void updateLayoutPassData(final PieChartLayoutState layoutState) {
        // Read before the base call runs, so the hole takes the layout state's outer radius as it
        // stands on entry.
        innerRadius = layoutState.outerRadius;
        super.updateLayoutPassData(layoutState);
    }
}
