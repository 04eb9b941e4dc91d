package com.ixvevio.charting.visuals.animations;

/**
 * A render pass data transformation driven by an animator: the animator reports its start, each
 * progress value and its end.
 */
public interface IRenderPassDataTransformation extends com.ixvevio.charting.visuals.renderableSeries.transformation.IRenderPassDataTransformation {
    /**
     * Sets the animation progress that the next transform() brings the data to.
     */
    void setCurrentProgress(float progress);

    /**
     * Called when the animation starts, after the transformation is attached to its series.
     */
    void onAnimationStart(float startValue);

    /**
     * Called when the animation ends or is cancelled, before the transformation is detached.
     */
    void onAnimationEnd();
}
