/*
 * Recomputes the series' x and y ranges from scratch on each update, so values removed since the
 * last update stop counting. The series' orientation decides which of the two is the value range
 * that takes in the baseline.
 */
package com.rentavan.charts;

/**
 * Measures the x and y ranges of a cartesian series from the values its point writer recorded.
 * Bars and columns also take in their baseline, so that they show from it.
 */
class CartesianRangeUpdater implements SeriesRangeUpdater {

    @Override
    public void update(Series<?> series) {
        CartesianSeries<?> cartesian = (CartesianSeries<?>) series;
        NumberRange valueRange = series.orientation == Series.Orientation.HORIZONTAL ? cartesian.yRange : cartesian.xRange;
        cartesian.xRange.reset();
        cartesian.yRange.reset();
        for (Double x : series.pointContext.xValues) {
            cartesian.xRange.include(x);
        }
        for (Double y : series.pointContext.yValues) {
            cartesian.yRange.include(y);
        }
        // An undefined value range means there were no values, so an empty series does not get a
        // range made only of its baseline.
        if (series instanceof BarColumnSeries && !Range.isUndefined(valueRange)) {
            valueRange.include(cartesian.baselineProvider.getBaseline(cartesian));
        }
    }
}
