package com.rentavan.charts;

/**
 * Internal.
 *
 * A simple utility class containing two integer counters.
 */
class CounterPair {
    int primaryCount;
    int secondaryCount;

    CounterPair() {
        reset();
    }

    /**
     * Both counters start at zero and are cleared together; the add methods accept negative
     * amounts.
     */
    void reset() {
        primaryCount = 0;
        secondaryCount = 0;
    }

    void addPrimary(final int numToAdd) {
        primaryCount += numToAdd;
    }

    void addSecondary(final int numToAdd) {
        secondaryCount += numToAdd;
    }
}
