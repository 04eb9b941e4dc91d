/*
 * An ease-out curve that starts at 0 when k is 0, rises quickly and then flattens, reaching
 * exactly 1 when k is 1.
 */
package com.rentavan.charts;

/**
 * @hide
 * Uses the equation: t= K(n) (1 - e ^(-kt) )
 */
class ExponentialDecayCurve extends AnimationCurve{
    private final static float decayThreshold = 0.012f;
    /**
     * This makes e^(-decayConstant) equal decayThreshold.
     */
    private final static float decayConstant = -(float) Math.log(decayThreshold);
    private final float normalizer = exponentialDecay(1);

    private float exponentialDecay(final double k) {
        final float eTermValue = (float) Math.pow(Math.E, - k * decayConstant);

        return (1f - eTermValue) / decayConstant;
    }

    @Override
    public float valueAtTime(final float k) {
        // Dividing by the value at k = 1 makes k = 1 map to exactly 1.
        return exponentialDecay(k) / normalizer;
    }
}
