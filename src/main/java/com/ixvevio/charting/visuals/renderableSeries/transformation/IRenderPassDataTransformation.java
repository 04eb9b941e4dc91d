package com.ixvevio.charting.visuals.renderableSeries.transformation;

import com.ixvevio.core.framework.IAttachable;

/**
 * Changes the render pass data of the series it is attached to just before it is drawn (for
 * example to animate it).
 */
public interface IRenderPassDataTransformation extends IAttachable {
    /**
     * Applies the transformation to the current render pass data.
     */
    void transform();

    /**
     * Called after the series rebuilt its render pass data.
     */
    void onRenderPassDataChanged();
}
