/*
 * An animation curve whose value is 1 at every time k.
 */
package com.rentavan.charts;

/**
 * @hide
 */
class ConstantAnimationCurve extends AnimationCurve{

    @Override
    public float valueAtTime(final float k) {
        return 1;
    }
}
