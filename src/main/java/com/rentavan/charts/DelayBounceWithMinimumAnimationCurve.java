package com.rentavan.charts;

/**
 * Predefined class used to define a type of {@link AnimationCurve}.
 * <p>
 * The {@link AnimationCurve} defined by this class is similar to the DelayBounceAnimationCurve, but
 * it never returns a value lower than 0.05.
 */
public class DelayBounceWithMinimumAnimationCurve extends AnimationCurve{
    @Override
    public float valueAtTime(final float time) {
        float value = b(time < 0.5f ?
                0 :
                2 * (time - 0.5f)
        );
        // Values under 0.05 are clamped up, so the curve never reports less than 0.05 even while
        // held in the first half.
        return value < 0.05f ? 0.05f : value;
    }
}
