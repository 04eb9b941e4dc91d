/*
 * Holds three animation curves and reports each curve's value at the animation's current time.
 * Before the animation starts every getter returns 0, and past its duration every getter returns
 * 1. Between those points, primary and tertiary read their curve at the normalized time, and
 * secondary reads its curve on reversed time.
 */
package com.rentavan.charts;

// Class that wraps up multiple animation curves and manages their interpolation together.
class CurveAnimation extends Animation {

    private AnimationCurve mPrimaryCurve = new ConstantAnimationCurve();
    private AnimationCurve mSecondaryCurve = new ConstantAnimationCurve();
    private AnimationCurve mTertiaryCurve = new ConstantAnimationCurve();

    public CurveAnimation() {}

    /**
     * A null curve falls back to a constant curve, so the getters never call through null.
     */
    void setPrimaryCurve(AnimationCurve curve) {
        mPrimaryCurve = curve == null ? new ConstantAnimationCurve() : curve;
    }
    void setSecondaryCurve(AnimationCurve curve) {
        mSecondaryCurve = curve == null ? new ConstantAnimationCurve() : curve;
    }
    void setTertiaryCurve(AnimationCurve curve) {
        mTertiaryCurve = curve == null ? new ConstantAnimationCurve() : curve;
    }

    float getPrimaryValue() {
        return getElapsedTime() < 0 ? 0 : getElapsedTime() > getDuration() ? 1 : mPrimaryCurve.valueAtTime(getNormalizedTime());
    }

    /**
     * This evaluates the curve on reversed time and flips the result, giving 1 - curve(1 - t). For
     * example, at t = 0.25 with curve(0.75) = 0.9, the value is 0.1.
     */
    float getSecondaryValue() {
        return getElapsedTime() < 0 ? 0 : getElapsedTime() > getDuration() ? 1 : 1 - mSecondaryCurve.valueAtTime(1-getNormalizedTime());
    }

    double getTertiaryValue() {
        return getElapsedTime() < 0 ? 0 : getElapsedTime() > getDuration() ? 1 : mTertiaryCurve.valueAtTime(getNormalizedTime());
    }
}
