/*
 * Two calls that a frame driver makes: tick on each frame, and reset.
 */
package com.rentavan.charts;

/**
 * Driven by the time of each frame, in milliseconds.
 */
interface Ticker {

    void tick(long time);

    void reset();
}
