/*
 * Draws a plain pie. The series is built with PieRenderPassData and a PieHitProvider, and it draws
 * through the IPieDrawingManager found in its services. That manager begins drawing, draws the
 * segments with the selected-segment offset, optionally draws labels, and then ends drawing.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;

import com.ixvevio.charting.visuals.renderableSeries.data.IPieDonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IPieChartHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitProvider;

import java.util.ArrayList;

public class PieRenderableSeries extends PieDonutRenderableSeriesBase {

    public PieRenderableSeries() {
        // Pairs the pie-specific render data with the pie hit provider.
        this(new PieRenderPassData(), new PieHitProvider());
    }

    /**
     * Creates an instance of {@link PieRenderableSeries}
     */
    protected PieRenderableSeries(final PieRenderPassData renderPassData, IPieChartHitProvider hitProvider) {
        super(renderPassData, hitProvider);
    }

    @Override
    protected void internalDraw(Canvas context, IPieDonutRenderPassData renderPassData) {
        // The cast requires the data to be a PieRenderPassData, which the constructors pass.
        final PieDonutRenderPassDataBase pieRenderPassData = (PieRenderPassData)renderPassData;
        final IPieDrawingManager pieDrawingManager = getServices().getService(IPieDrawingManager.class);

        pieDrawingManager.onBeginDrawing(context, pieRenderPassData);

        final ArrayList<PieSegmentRenderPassData> renderPassSegments = pieRenderPassData.segments;

        final float selectedSegmentOffset = getSelectedSegmentOffset();

        pieDrawingManager.drawPieSegments(renderPassSegments, selectedSegmentOffset);

        if (getDrawLabels()) {
            // Labels sit at 70 percent of the outer radius, so an outer radius of 100 places them
            // at 70.
            pieDrawingManager.drawLabels(renderPassSegments, center, outerRadius * 0.7f, selectedSegmentOffset);
        }

        pieDrawingManager.onEndDrawing();
    }

}
