/*
 * Decides for each series whether skip-range checks are needed by asking both of its axes, where a
 * missing axis counts as having no skip ranges.
 */
package com.rentavan.charts;

/**
 * Says whether the points of a series must be checked against skip ranges: only when one of
 * its axes has any.
 */
class ConfirmCallback {

    boolean confirm(Series<?> series) {
        Axis<?, ?> xAxis = series.getXAxis();
        Axis<?, ?> yAxis = series.getYAxis();
        return (xAxis != null && xAxis.hasSkipRanges()) || (yAxis != null && yAxis.hasSkipRanges());
    }

    boolean shouldRemoveSeries(Series<?> series) {
        // Answers exactly as confirm does for the same series.
        return confirm(series);
    }
}
