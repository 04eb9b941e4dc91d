/*
 * Tracks two progress values: the one the animator last set and the one already applied to the
 * render pass data. Subclasses change the data by getCurrentDelta, the gap between the two, so
 * repeated transforms at the same progress change nothing. onAnimationStart resets both values,
 * setCurrentProgress and onAnimationEnd move only the target, and each transform consumes the gap.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.transformation.RenderPassDataTransformationBase;

/**
 * Base of the animated transformations. The animator sets the progress (0 at the start, 1 at the
 * end); each transform() applies the part of the progress not applied yet (the delta), and data
 * rebuilt during the animation is brought straight to the current progress.
 */
public abstract class BaseRenderPassDataTransformation<T extends ISeriesRenderPassData> extends RenderPassDataTransformationBase<T> implements IRenderPassDataTransformation {
    private float currentTransformationValue;
    private float appliedTransformationValue;

    protected BaseRenderPassDataTransformation(Class<T> renderPassDataType) {
        super(renderPassDataType);
    }

    @Override
    public void setCurrentProgress(float progress) {
        currentTransformationValue = progress;
    }

    @Override
    public void onAnimationStart(float startValue) {
        // Both values start equal, so the first delta is measured from startValue rather than from
        // zero.
        currentTransformationValue = startValue;
        appliedTransformationValue = startValue;

        // Without attached data only the progress values are reset.
        if (!isAttached()) return;

        // The write lock keeps readers of the data from seeing it halfway through the reset.
        final IReadWriteLock lock = renderPassData.getLock();
        lock.writeLock();
        try {
            onAnimationStartInternal();
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Puts the data into its state at the start of the animation.
     */
    protected void onAnimationStartInternal() {
    }

    @Override
    public void onAnimationEnd() {
        // Forcing 1 lets the next transform apply the remainder; with 0.9 already applied, the
        // last delta is 0.1.
        currentTransformationValue = 1f;
    }

    /**
     * The animation progress, as set by the animator.
     */
    public final float getCurrentTransformationValue() {
        return currentTransformationValue;
    }

    /**
     * The progress made since the data was last transformed; reading it marks that progress as
     * applied, so each call of applyTransformation must read it once.
     */
    protected final float getCurrentDelta() {
        // Example: starting from 0, progress set to 0.25 and then 0.6 gives deltas 0.25 and 0.35;
        // a second read before the next set gives 0.
        final float delta = currentTransformationValue - appliedTransformationValue;
        appliedTransformationValue = currentTransformationValue;
        return delta;
    }

    @Override
    protected boolean shouldUpdateOnRenderPassDataChanged() {
        final boolean update = super.shouldUpdateOnRenderPassDataChanged();
        if (update) {
            // Rebuilt data is transformed to the current progress as a whole.
            appliedTransformationValue = currentTransformationValue;
        }
        return update;
    }
}
