/*
 * Overrides the frame step of the base animator. animate records the start and target bounds, then
 * each animation frame sets the axis's visible range to bounds interpolated on a log scale.
 */
package com.ixvevio.charting.visuals.axes.rangeAnimators;

import android.animation.ValueAnimator;

import com.ixvevio.data.model.IRange;

/**
 * Animates the visible range of a logarithmic axis: the exponents of the bounds move linearly, so
 * the range zooms evenly on the log scale. Ranges that cross zero fall back to linear steps.
 */
public class LogarithmicVisibleRangeAnimator extends VisibleRangeAnimator {
    private double startMin;
    private double startMax;
    private double targetMin;
    private double targetMax;

    @Override
    public void animate(final IRange targetRange, final long duration) {
        // Bounds are captured only when attached; otherwise the fields keep the values of the
        // previous run.
        if (isAttached()) {
            final IRange visibleRange = axis.getVisibleRange();
            startMin = visibleRange.getMinAsDouble();
            startMax = visibleRange.getMaxAsDouble();
            targetMin = targetRange.getMinAsDouble();
            targetMax = targetRange.getMaxAsDouble();
        }

        super.animate(targetRange, duration);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float fraction = animation.getAnimatedFraction();

        axis.getVisibleRange().setMinMaxDouble(interpolate(startMin, targetMin, fraction), interpolate(startMax, targetMax, fraction));
    }

    private static double interpolate(double from, double to, float fraction) {
        if (from > 0 && to > 0) {
            // Worked: from 1 to 100 at fraction 0.5 gives exp(ln 1 + ln 100 * 0.5) = 10, the
            // midpoint in decades.
            return Math.exp(Math.log(from) + (Math.log(to) - Math.log(from)) * fraction);
        }
        if (from < 0 && to < 0) {
            // Both bounds negative: the same steps on the absolute values, then negated.
            return -Math.exp(Math.log(-from) + (Math.log(-to) - Math.log(-from)) * fraction);
        }
        // A bound is zero or the signs differ, so plain linear steps are used.
        return from + (to - from) * fraction;
    }
}
