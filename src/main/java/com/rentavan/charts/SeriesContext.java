/*
 * Gives a series access to the collaborators it uses for rendering, callbacks, point creation,
 * filtering, range updates, updating and point processing; the point filter is declared non-null.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

import java.util.Collection;

interface SeriesContext {
    SeriesRenderer getRenderer();

    SeriesUpdateCallback getSelectionCallback();

    InternalDataSeriesUpdater.PreUpdateCallback getPreUpdateCallback();

    InternalDataSeriesUpdater.PostUpdateCallback getPostUpdateCallback();

    PointAddedCallback getPointAddedCallback();

    DataPointFactory getPointFactory();

    @NonNull
    DataPointFilter getPointFilter();

    SeriesRangeUpdater getDecorator();

    InternalDataSeriesUpdater getSeriesUpdater();

    Collection<DataPointsProcessor> getListeners();
}
