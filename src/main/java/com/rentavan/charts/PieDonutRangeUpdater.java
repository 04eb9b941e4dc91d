/*
 * Replaces a pie or donut series' range with the value range gathered while its points were added.
 */
package com.rentavan.charts;

class PieDonutRangeUpdater implements SeriesRangeUpdater {

    @Override
    public void update(Series<?> series) {
        PieDonutSeries pieDonutSeries = (PieDonutSeries) series;
        NumberRange range = pieDonutSeries.getRange();
        range.reset();
        range.include(pieDonutSeries.pointContext.valueRange);
    }
}
