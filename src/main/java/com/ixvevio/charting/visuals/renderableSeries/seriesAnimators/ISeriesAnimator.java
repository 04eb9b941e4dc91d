/*
 * Lets a series be animated for a given duration, optionally with an Android TimeInterpolator that
 * shapes the progress, and lets a running animation be cancelled or polled.
 */
package com.ixvevio.charting.visuals.renderableSeries.seriesAnimators;

import android.animation.TimeInterpolator;

import com.ixvevio.core.framework.IAttachable;

/**
 * Animates the series it is attached to.
 */
public interface ISeriesAnimator extends IAttachable {
    void animate(long duration);

    void animate(long duration, TimeInterpolator interpolator);

    void cancelAnimation();

    boolean isAnimating();
}
