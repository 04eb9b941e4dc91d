/*
 * A Ticker whose tick and reset calls do nothing.
 */
package com.rentavan.charts;

final class NoOpTicker implements Ticker {

    @Override
    public void tick(long k) {

    }

    @Override
    public void reset() {

    }
}
