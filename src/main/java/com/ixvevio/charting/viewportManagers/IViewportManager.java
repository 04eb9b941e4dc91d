/*
 * Declares what a 2D viewport manager offers. Changes to an axis's range come in through
 * onVisibleRangeChanged. Zoom-to-extents requests come in instant and animated forms, for both
 * axes or for one direction only. The manager can also be attached to services, detached,
 * suspended and invalidated.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.data.model.IRange;

/**
 * The viewport manager of a 2D chart: it fits axes to their data and zooms to the extents of the
 * data.
 */
public interface IViewportManager extends IViewportManagerBase, IAttachable, ISuspendable, IInvalidatableElement {
    /**
     * Told when the visible range of an axis of the chart changed.
     */
    void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimating);

    /**
     * Redraws the chart.
     */
    void invalidateParentSurface();

    /**
     * Zooms all axes to the extents of the data.
     */
    void zoomExtents();

    void zoomExtentsX();

    void zoomExtentsY();

    void animateZoomExtents(long duration);

    void animateZoomExtentsX(long duration);

    void animateZoomExtentsY(long duration);
}
