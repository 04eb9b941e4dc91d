package com.rentavan.charts;

import java.util.List;

class SeriesUpdater implements InternalDataSeriesUpdater {

    private final DataPointFilterApplier filter;

    /**
     * Create a new updater object which filters the points of a series with {@code filter}
     * when refreshing (updating) it.
     */
    SeriesUpdater(DataPointFilterApplier filter) {
        this.filter = filter;
    }

    @Override
    public void update(Series<?> series, PreUpdateCallback preUpdateAction, PostUpdateCallback postUpdateAction) {
        // Order matters: pre-action, table reset, fetch, filter, processors, then the post-action.
        preUpdateAction.preAction(series);
        series.pointContext.reset();
        final List<? extends Data<?, ?>> points = series.dataAdapter.getDataPointsForDisplay();

        // Filtering happens before the processors, so they only ever see the points that were
        // kept.
        filter.filter(points, series.pointFilter, series);

        for (DataPointsProcessor processor : series.processors) {
            processor.generatePoints(series, points);
        }

        postUpdateAction.postAction(series);
    }
}
