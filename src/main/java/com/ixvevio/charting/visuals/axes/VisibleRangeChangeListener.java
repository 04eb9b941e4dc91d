package com.ixvevio.charting.visuals.axes;

import com.ixvevio.data.model.IRange;

/**
 * Told when the visible range of an axis changes.
 */
public interface VisibleRangeChangeListener {
    /**
     * @param axis            the axis
     * @param oldVisibleRange the previous range (a scratch copy, valid during the call only)
     * @param newVisibleRange the new range
     * @param isAnimating     whether the change is an interim step of an animation
     */
    void onVisibleRangeChanged(IAxisCore axis, IRange oldVisibleRange, IRange newVisibleRange, boolean isAnimating);
}
