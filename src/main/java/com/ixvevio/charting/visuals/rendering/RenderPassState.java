package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.common.Size;

/**
 * The RenderPassState contains the data passed to render a render pass, such as the viewport size and
 * whether transparency is supported.
 */
public final class RenderPassState extends RenderPassStateCore {

    /** The size of the viewport */
    private Size viewportSize = Size.Empty;

    /**
     * Fixed when the object is built; the no-argument constructor sets it to true.
     */
    public final boolean supportsTransparency;

    public RenderPassState() {
        this(true);
    }

    public RenderPassState(final boolean supportsTransparency) {
        this.supportsTransparency = supportsTransparency;
    }

    public final Size getViewportSize() {
        return viewportSize;
    }

    /**
     * Tells the axis (when there is one) that the data of a series on it changed, so it computes
     * its ranges again.
     */
    public final void notifyDataRangeChanged(IAxisCore axis) {
        if (axis != null) {
            axis.onDataRangeChanged();
        }
    }

    /**
     * Starts as Size.Empty until a size is set; the value is stored as given with no check.
     */
    public final void setViewportSize(final Size viewportSize) {
        this.viewportSize = viewportSize;
    }
}
