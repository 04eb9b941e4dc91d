/*
 * Base of easing curves that map normalized time to progress, with a shared bounce helper for
 * subclasses.
 */
package com.rentavan.charts;

/**
 * How an animation moves from its start (0) to its end (1) over its normalized time.
 */
public abstract class AnimationCurve {

    public abstract float valueAtTime(float time);

    /**
     * A bounce: it rises from 0 to 1, then bounces back from 1 three times, each bounce lower;
     * b(0) is 0 and b(1) is 1.
     */
    float b(float time) {
        // k is 2.75 squared, so the first arc reaches exactly 1 at t = 1/2.75; each later arc dips
        // to its constant at the middle of its segment and returns to 1 at the segment's ends.
        final float k = 7.5625f;
        float t = Math.max(0, Math.min(1, time));
        if (t < 1 / 2.75f) {
            return k * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return k * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return k * t * t + 0.9375f;
        } else {
            t -= 2.625f / 2.75f;
            return k * t * t + 0.984375f;
        }
    }
}
