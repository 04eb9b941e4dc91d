/*
 * Keeps a start time and a current clock time so subclasses can read elapsed, normalized and curve
 * time. tick moves the current time, and reset rewinds it to the start without changing the start.
 */
package com.rentavan.charts;

/**
 * A change over time: it starts at a time (possibly later, as a delay) and lasts a duration,
 * in seconds. The frames' times come through {@link #tick(long)}.
 */
abstract class Animation implements Ticker {

    private float duration = 0.4f;
    private long startMillis;
    private long nowMillis;

    Animation() {
    }

    void setDuration(float seconds) {
        this.duration = seconds;
    }

    /**
     * Starts the animation at a time, in milliseconds.
     */
    void start(long startMillis) {
        this.startMillis = startMillis;
        this.nowMillis = startMillis;
    }

    @Override
    public void tick(long time) {
        nowMillis = time;
    }

    @Override
    public void reset() {
        nowMillis = startMillis;
    }

    float getDuration() {
        return duration;
    }

    /**
     * Seconds since the start; negative before it.
     */
    float getElapsedTime() {
        // Example: started at 1000 ms and ticked at 1300 ms gives 0.3 s.
        return (nowMillis - startMillis) / 1000f;
    }

    /**
     * The share of the duration that has passed, from 0 to 1.
     */
    float getNormalizedTime() {
        // A zero or negative duration counts as already finished, which also avoids dividing by
        // zero.
        if (duration <= 0) {
            return 1;
        }
        // Clamped both ways: with a 0.4 s duration, 0.3 s elapsed gives 0.75, 0.6 s gives 1, and a
        // start still in the future gives 0.
        return Math.max(0, Math.min(1, getElapsedTime() / duration));
    }

    /**
     * The time at which a curve is sampled: the share of the duration passed.
     */
    float getCurveTime() {
        return getNormalizedTime();
    }
}
