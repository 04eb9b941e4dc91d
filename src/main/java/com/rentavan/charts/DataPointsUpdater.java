package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

class DataPointsUpdater implements DataPointsProcessor {
    private final List<InternalDataPoint> dataPoints = new ArrayList<>();
    private final DataPointGenerator generator;

    DataPointsUpdater(DataPointGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void generatePoints(Series<?> series, List<? extends Data<?, ?>> data) {

        // Generate all the current data points.
        dataPoints.clear();
        // The working list is cleared and refilled each time, so a single updater instance holds
        // only the latest points.
        dataPoints.addAll(generator.generate(
                data,
                series.pointFactory, series.pointContext, series.pointAddedCallback, series
        ));

        // Record the number of generated points.
        series.pointContext.setSize(dataPoints.size());
        // toArray reuses the existing array when it is large enough.
        series.pointContext.dataPoints = dataPoints.toArray(series.pointContext.dataPoints);
    }
}
