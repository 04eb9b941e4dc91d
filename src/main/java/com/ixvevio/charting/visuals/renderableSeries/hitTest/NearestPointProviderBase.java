/*
 * Ties INearestPointProvider to RenderPassDataProviderBase, which supplies the attached series and
 * currentRenderPassData of type T. Subclasses implement the two searches.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

/**
 * Base of nearest point providers that work on one type of render pass data, taken from the
 * series they are attached to.
 */
public abstract class NearestPointProviderBase<T extends ISeriesRenderPassData> extends RenderPassDataProviderBase<T> implements INearestPointProvider {

    protected NearestPointProviderBase(Class<T> renderPassDataType) {
        super(renderPassDataType);
    }
}
