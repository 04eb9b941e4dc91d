/*
 * Picks a refresh strategy by series type: pie and donut series redraw the chart's plot view, and
 * every other series does nothing.
 */
package com.rentavan.charts;

abstract class SeriesRefresher {

    final Series<?> series;

    public SeriesRefresher(final Series<?> series) {
        this.series = series;
    }

    public static SeriesRefresher create(Series<?> series) {
        // A null series fails the instanceof check and gets the default refresher.
        if (series instanceof PieDonutSeries) {
            return new PieRefresher(series);
        } else {
            return new DefaultRefresher(series);
        }
    }

    public abstract void refresh();

    private static class DefaultRefresher extends SeriesRefresher {

        public DefaultRefresher(final Series<?> series) {
            super(series);
        }

        /**
         * Refreshing a non-pie series has no effect.
         */
        @Override
        public void refresh() {

        }
    }

    private static class PieRefresher extends SeriesRefresher {

        public PieRefresher(final Series<?> series) {
            super(series);
        }

        @Override
        public void refresh() {
            // Requests a redraw of the plot view that holds the series.
            series.chartView.plotView.invalidate();
        }
    }
}
