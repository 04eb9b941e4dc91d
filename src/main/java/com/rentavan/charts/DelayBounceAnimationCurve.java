package com.rentavan.charts;

/**
 * Predefined class used to define a type of {@link AnimationCurve}.
 * <p>
 * The {@link AnimationCurve} defined by this class holds the start of the bounce curve for the
 * first half of the duration, then plays the whole bounce curve over the remaining half.
 */
public class DelayBounceAnimationCurve extends AnimationCurve {

    /**
     * For time below 0.5 the curve is held at b(0); afterwards time is rescaled, for example 0.75
     * maps to 0.5, so b runs over its full 0 to 1 range in the second half.
     */
    @Override
    public float valueAtTime(final float time) {
        return b(time < 0.5f ?
                        0 :
                        2 * (time - 0.5f)
        );
    }
}
