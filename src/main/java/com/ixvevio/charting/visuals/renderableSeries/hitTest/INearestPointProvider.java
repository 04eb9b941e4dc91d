package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.IAttachable;

/**
 * Finds the point of the attached series nearest to a touch, in its render pass data.
 */
public interface INearestPointProvider extends IAttachable {
    /**
     * The nearest point within the radius around (x, y).
     */
    void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius);

    /**
     * The point nearest to x along the X direction only.
     */
    void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y);
}
