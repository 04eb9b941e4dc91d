/*
 * Turns the nearest point result into a hit without any geometry, and applies the same rule to
 * vertical tests.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

/**
 * Every touch on a cell of the heatmap is a hit; the nearest point provider has found the cell.
 */
public class UniformHeatmapHitProvider extends HitProviderBase<UniformHeatmapRenderPassData> {
    public UniformHeatmapHitProvider() {
        super(UniformHeatmapRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        // A negative index means no cell was found, so the touch is then neither a hit nor within
        // the data bounds.
        final boolean onCell = hitTestInfo.pointSeriesIndex >= 0;
        hitTestInfo.isHit = onCell;
        hitTestInfo.isWithinDataBounds = onCell;
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        update2D(hitTestInfo);
    }
}
