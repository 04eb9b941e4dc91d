package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.IAttachable;

/**
 * Decides whether the nearest point found for a touch is a hit on the series it is attached to.
 */
public interface IHitProvider extends IAttachable {
    /**
     * Sets isHit and isWithinDataBounds of a result whose nearest point is already set.
     */
    void update2D(HitTestInfo hitTestInfo);

    /**
     * Same as {@link #update2D(HitTestInfo)} for a vertical-slice hit test.
     */
    void updateVertical(HitTestInfo hitTestInfo);
}
