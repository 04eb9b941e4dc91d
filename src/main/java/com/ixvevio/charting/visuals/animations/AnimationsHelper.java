/*
 * Builds Android ValueAnimator instances that drive chart series animations. createAnimator feeds
 * each animated float into a render-pass transformation as its current progress and invalidates
 * the series so it redraws. The transformation is attached to the series when the animation starts
 * and detached on end or cancel. createOpacityAnimator writes each animated value straight to the
 * series opacity. Both return the animator unstarted, with duration, delay, interpolator and
 * evaluator applied.
 */
package com.ixvevio.charting.visuals.animations;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

public class AnimationsHelper
{
    public static Animator createAnimator(
            final IRenderableSeries renderableSeries,
            final IRenderPassDataTransformation transformation,
            long duration,
            long startDelay,
            TimeInterpolator interpolator,
            TypeEvaluator<Number> evaluator,
            final float ... values)
    {
        // The values are the progress keyframes; at least one is required because the start
        // listener reads values[0].
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                Object animateValue = animation.getAnimatedValue();
                // The cast requires the supplied evaluator to produce Float results; an evaluator
                // returning another Number type would throw here.
                final float progress = (Float) animateValue;

                transformation.setCurrentProgress(progress);
                renderableSeries.invalidateElement();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // The transformation is installed only when the animation actually starts, after
                // any start delay, and it receives the first keyframe as its starting progress.
                renderableSeries.setRenderPassDataTransformation(transformation);
                transformation.onAnimationStart(values[0]);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                transformation.onAnimationEnd();
                renderableSeries.setRenderPassDataTransformation(null);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // Cancellation tears down the same way as completion, so a cancelled animation
                // also leaves the series with no transformation set.
                transformation.onAnimationEnd();
                renderableSeries.setRenderPassDataTransformation(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });

        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setEvaluator(evaluator);

        return valueAnimator;
    }

    public static Animator createOpacityAnimator(
            final IRenderableSeries renderableSeries,
            long duration,
            long startDelay,
            TimeInterpolator interpolator,
            TypeEvaluator<Number> evaluator,
            float ... values)
    {
        // The range is fixed at 0 to 1; with a linear interpolator and a float evaluator, the
        // series fades from transparent to opaque.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setEvaluator(evaluator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (Float) animation.getAnimatedValue();
                renderableSeries.setOpacity(progress);
            }
        });

        return valueAnimator;
    }
}
