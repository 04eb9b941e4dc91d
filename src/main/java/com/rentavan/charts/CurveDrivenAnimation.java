/*
 * Maps animation progress to a value: 0 before the start, 1 past the duration, and otherwise the
 * curve sampled at the curve time.
 */
package com.rentavan.charts;

/**
 * An animation which interpolates values using an {@link AnimationCurve}.
 * @hide
 */
class CurveDrivenAnimation extends Animation {

    private AnimationCurve curve;

    public CurveDrivenAnimation() {
        super();
        curve = new ConstantAnimationCurve();
    }

    void setCurve(AnimationCurve curve) {
        // Null falls back to a constant curve, so the curve is never null.
        this.curve = (curve == null)?new ConstantAnimationCurve():curve;
    }

    float getInterpolatedValue() {
        float result;
        if (getElapsedTime() < 0) {
            result = 0;
        } else if (getElapsedTime() > getDuration()) {
            result = 1;
        } else {
            result = curve.valueAtTime(getCurveTime());
        }

        return result;
    }

}
