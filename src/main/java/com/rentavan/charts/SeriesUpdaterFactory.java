package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base {@link SeriesContext} that updates series through a {@link PointFilter} and creates
 * points with a {@link PointGenerator}.
 */
abstract class SeriesUpdaterFactory implements SeriesContext {

    @Override
    public InternalDataSeriesUpdater getSeriesUpdater() {
        return new SeriesUpdater(new PointFilter());
    }

    @Override
    public Collection<DataPointsProcessor> getListeners() {
        // A new list and new processors are made on every call, so no state is shared between
        // callers.
        Collection<DataPointsProcessor> processors = new ArrayList<DataPointsProcessor>();
        processors.add(new DataPointsUpdater(new PointGenerator()));
        return processors;
    }

}
