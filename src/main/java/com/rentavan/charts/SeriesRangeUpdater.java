/*
 * Each update makes one call to measure a series' ranges once its points exist.
 */
package com.rentavan.charts;

/**
 * Measures the ranges of a series after its points are rebuilt.
 */
interface SeriesRangeUpdater {

    void update(Series<?> series);
}
