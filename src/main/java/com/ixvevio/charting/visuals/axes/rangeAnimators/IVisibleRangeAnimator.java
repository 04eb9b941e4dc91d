/*
 * Moves the attached axis's visible range toward a target over time; isAnimating tells whether a
 * run is in progress, and cancelAnimation stops it.
 */
package com.ixvevio.charting.visuals.axes.rangeAnimators;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;

/**
 * Animates the visible range of the axis it is attached to.
 */
public interface IVisibleRangeAnimator extends IAttachable {
    /**
     * Animates the visible range from its current bounds to the target over the duration.
     */
    void animate(IRange targetRange, long duration);

    void cancelAnimation();

    boolean isAnimating();
}
