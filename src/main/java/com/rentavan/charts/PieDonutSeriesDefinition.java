/*
 * Supplies the parts used to build and update pie and donut series. PieDonutSliceFactory creates
 * the slices, and no filter is applied to them. Each added point widens the value range, and
 * PieDonutRangeUpdater later copies that range into the series range. A PieDonutAngleUpdater runs
 * after each update.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

/**
 * SeriesUpdaterFactory implementation for pie and donut series.
 */
class PieDonutSeriesDefinition extends SeriesUpdaterFactory {


    /**
     * The renderer, callbacks, factory and range updater are new objects on every call, so
     * separate calls never share their state.
     */
    @Override
    public SeriesRenderer getRenderer() {
        return new DefaultSeriesRenderer(new PointStore());
    }

    @Override
    public SeriesUpdateCallback getSelectionCallback() {
        return new DefaultSeriesItemFactory();
    }

    @Override
    public InternalDataSeriesUpdater.PreUpdateCallback getPreUpdateCallback() {
        return InternalDataSeriesUpdater.PreUpdateCallback.NO_ACTION;
    }

    @Override
    public InternalDataSeriesUpdater.PostUpdateCallback getPostUpdateCallback() {
        return new PieDonutAngleUpdater();
    }

    @Override
    public PointAddedCallback getPointAddedCallback() {
        return new PieDonutPointUpdater();
    }

    @Override
    public DataPointFactory getPointFactory() {
        return new PieDonutSliceFactory();
    }

    @Override
    @NonNull
    public DataPointFilter getPointFilter() {
        return DataPointFilter.NO_FILTER;
    }

    @Override
    public SeriesRangeUpdater getDecorator() {
        return new PieDonutRangeUpdater();
    }


}
