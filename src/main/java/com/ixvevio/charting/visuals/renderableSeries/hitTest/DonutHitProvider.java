/*
 * Reuses the pie hit test but reports the donut's inner radius, so touches nearer the centre than
 * that radius are rejected.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.DonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;

/**
 * Finds the piece of a donut under a touch; the hole in the middle is no hit.
 */
public class DonutHitProvider extends PieHitProvider {
    @Override
    protected float getInnerRadius(PieDonutRenderPassDataBase renderPassData) {
        // Render pass data that is not donut data falls back to no hole, as for a pie.
        return renderPassData instanceof DonutRenderPassData ? ((DonutRenderPassData) renderPassData).innerRadius : 0f;
    }
}
