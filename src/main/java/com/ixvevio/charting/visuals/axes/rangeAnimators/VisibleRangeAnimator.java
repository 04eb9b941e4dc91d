/*
 * Animates an axis's visible range from its current min and max toward a target range, using a
 * float animator that runs from 0 to 1 and this object as both its update listener and its
 * lifecycle listener. attachTo fetches the axis from the service container and must run before
 * animate, which does nothing while detached. Each frame writes a linearly interpolated range. The
 * end callback writes the exact target with the forced setter.
 */
package com.ixvevio.charting.visuals.axes.rangeAnimators;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.data.model.IRange;

public class VisibleRangeAnimator implements IVisibleRangeAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
{
    protected IAxisCore axis;
    /**
     * Supplies only the progress fraction; the actual bounds come from the stored start and target
     * fields.
     */
    protected final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    private boolean animating;

    private boolean attached;

    private double targetMax;
    private double targetMin;
    private double startMax;
    private double startMin;

    public VisibleRangeAnimator()
    {
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    @Override
    public void animate(final IRange sourceRange, final long duration)
    {
        if (!isAttached())
        {
            return;
        }

        // The start bounds are read from the range as it is now, so a new call begins from
        // wherever an earlier animation left it.
        final IRange visibleRange = axis.getVisibleRange();

        startMin = visibleRange.getMinAsDouble();
        startMax = visibleRange.getMaxAsDouble();

        targetMin = sourceRange.getMinAsDouble();
        targetMax = sourceRange.getMaxAsDouble();

        // The duration is set on each call, so every animation can use its own length on the one
        // reused animator.
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public void attachTo(IServiceContainer services)
    {
        axis = services.getService(IAxisCore.class);
        attached = true;
    }

    @Override
    public void cancelAnimation()
    {
        animator.cancel();
    }

    @Override
    public void detach()
    {
        // Cancelling first matters: Android calls onAnimationEnd after a cancel, and that callback
        // dereferences axis, which must still be set at that moment.
        cancelAnimation();
        axis = null;
        attached = false;
    }

    @Override
    public final boolean isAnimating()
    {
        return animating;
    }

    @Override
    public final boolean isAttached()
    {
        return attached;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        animating = false;
        // Writes the exact target instead of relying on the last fraction. Because Android also
        // calls this after a cancel, a cancelled animation still snaps to the target.
        axis.getVisibleRange().setMinMaxDoubleForced(targetMin, targetMax);
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        animating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float currentFraction = animation.getAnimatedFraction();

        // The deltas are recomputed on each frame from fields set by animate, so a restart during
        // a run takes effect on the next frame.
        double deltaMin = targetMin - startMin;
        double deltaMax = targetMax - startMax;

        // Example: start min 0, target min 10, fraction 0.25 gives newMin = 0 + 10 * 0.25 = 2.5.
        double newMin = startMin + deltaMin * currentFraction;
        double newMax = startMax + deltaMax * currentFraction;

        axis.getVisibleRange().setMinMaxDouble(newMin, newMax);
    }
}
