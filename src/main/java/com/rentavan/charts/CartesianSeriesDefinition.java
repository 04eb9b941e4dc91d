/*
 * Bundles the pieces that the updater needs for a cartesian series. The renderer, writer,
 * converter and skip checker passed in are returned as they are, while the validators, the
 * post-update step and the range updater are new objects on each call. The post-update step casts
 * to CartesianSeries, so any other series there would throw ClassCastException.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

/**
 * The {@link SeriesContext} of a cartesian series: its data are checked against its axes, its
 * points built after each update by the series' {@link PointsBuilder}, and its x and y ranges
 * measured from the values the point writer recorded.
 */
class CartesianSeriesDefinition extends SeriesUpdaterFactory {

    private final SeriesRenderer<?> renderer;
    private final PointAddedCallback pointWriter;
    private final DataPointFactory pointFactory;
    private final DataPointFilter skipChecker;

    CartesianSeriesDefinition(SeriesRenderer<?> renderer, PointAddedCallback pointWriter,
                              DataPointFactory pointFactory, DataPointFilter skipChecker) {
        this.renderer = renderer;
        this.pointWriter = pointWriter;
        this.pointFactory = pointFactory;
        this.skipChecker = skipChecker;
    }

    @Override
    public SeriesRenderer getRenderer() {
        return renderer;
    }

    @Override
    public SeriesUpdateCallback getSelectionCallback() {
        // The y validator is built first and passed into the x validator, so one callback object
        // covers both axes.
        return new CartesianXDataValidator(new CartesianYDataValidator());
    }

    @Override
    public InternalDataSeriesUpdater.PreUpdateCallback getPreUpdateCallback() {
        return InternalDataSeriesUpdater.PreUpdateCallback.NO_ACTION;
    }

    @Override
    public InternalDataSeriesUpdater.PostUpdateCallback getPostUpdateCallback() {
        // Filling the points after every update rebuilds the renderer's buffers from the fresh
        // data.
        return new InternalDataSeriesUpdater.PostUpdateCallback() {
            @Override
            public void postAction(Series<?> series) {
                ((CartesianSeries<?>) series).pointsBuilder.fillSeriesPoints();
            }
        };
    }

    @Override
    public PointAddedCallback getPointAddedCallback() {
        return pointWriter;
    }

    @Override
    public DataPointFactory getPointFactory() {
        return pointFactory;
    }

    @NonNull
    @Override
    public DataPointFilter getPointFilter() {
        return skipChecker;
    }

    @Override
    public SeriesRangeUpdater getDecorator() {
        // The range updater has no fields, so each call's new instance behaves the same.
        return new CartesianRangeUpdater();
    }
}
