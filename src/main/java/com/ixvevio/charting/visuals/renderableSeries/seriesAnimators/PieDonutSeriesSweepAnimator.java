/*
 * Drives a pie or donut series' scale from 0 to 1 using one ValueAnimator, which is created in the
 * constructor and reused for every run. attachTo looks up the IPieRenderableSeries from the
 * service container. animate sets the duration and interpolator and starts the animator. Each
 * frame's update callback then pushes the current fraction to series.setScale. The start, end and
 * cancel callbacks keep the animating flag in step with the animator. attachTo must run before
 * animate, because the update callback dereferences series.
 */
package com.ixvevio.charting.visuals.renderableSeries.seriesAnimators;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.core.IServiceContainer;

public class PieDonutSeriesSweepAnimator implements ISeriesAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private boolean attached;
    private boolean animating;

    protected ValueAnimator animator;
    protected IPieRenderableSeries series;

    public PieDonutSeriesSweepAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    @Override
    public void animate(long duration) {
        animate(duration, new LinearInterpolator());
    }

    @Override
    public void animate(long duration, TimeInterpolator interpolator) {
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    @Override
    public void attachTo(IServiceContainer services) {
        series = services.getService(IPieRenderableSeries.class);
        attached = true;
    }

    @Override
    public void cancelAnimation() {
        animator.cancel();
    }

    @Override
    public void detach() {
        // Cancelling before clearing series stops further update callbacks from reaching a null
        // series.
        animator.cancel();
        series = null;
        attached = false;
    }

    @Override
    public final boolean isAnimating() {
        return animating;
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedFraction is already interpolated: with the default LinearInterpolator and a
        // 1000 ms duration, a frame at 250 ms sets scale 0.25.
        final float animatedValue = animation.getAnimatedFraction();
        series.setScale(animatedValue);
    }
}
