/*
 * Holds the vertical hit test shared by hit providers. The attached series and its current render
 * pass data come from RenderPassDataProviderBase, and subclasses supply update2D.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;

/**
 * Base of hit providers that work on one type of render pass data, taken from the series they
 * are attached to.
 */
public abstract class HitProviderBase<T extends ISeriesRenderPassData> extends RenderPassDataProviderBase<T> implements IHitProvider {

    protected HitProviderBase(Class<T> renderPassDataType) {
        super(renderPassDataType);
    }

    /**
     * In vertical mode, any touch within the data bounds counts as a hit.
     */
    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // The cast assumes the render pass data is XSeriesRenderPassData. Only the touch's X is
        // compared, against the first and last X coordinates with no margin, so its Y never
        // matters here.
        final boolean within = HitTestGeometry.isWithinDataBounds(hitTestInfo.hitTestPoint, renderableSeries, (XSeriesRenderPassData) currentRenderPassData);
        hitTestInfo.isHit = within;
        hitTestInfo.isWithinDataBounds = within;
    }
}
