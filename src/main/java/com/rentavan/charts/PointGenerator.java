/*
 * Creates internal points from data entries one at a time through the factory, passing each new
 * point to the callback, and returns a reused list.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

class PointGenerator implements DataPointGenerator {
    /**
     * The same list instance is cleared and returned by every generate call, so a previous result
     * is emptied by the next call.
     */
    private final List<InternalDataPoint> points = new ArrayList<>();

    @Override
    public List<InternalDataPoint> generate(List<? extends Data<?, ?>> dataPointInfoList, DataPointFactory dataPointFactory, PointContext pointContext, PointAddedCallback pointAddedCallback, Series<?> series) {
        points.clear();
        Object[] dataPointInfos = dataPointInfoList.toArray();
        // The index passed to the factory is the entry's position in the input list.
        for (int index = 0; index < dataPointInfos.length; index++) {
            try {
                InternalDataPoint newDp = dataPointFactory.createPoint((Data<?, ?>) dataPointInfos[index], series, index);
                points.add(newDp);
                pointAddedCallback.onPointAdded(pointContext, newDp);
            } catch (IllegalArgumentException e) {
                // The localized message is logged with the cause and the exception is rethrown,
                // which stops generation; points created before the failure stay in the list.
                final String message = series.chartView.getContext().getString(R.string.SeriesCannotAddPoint);
                Logger.log(message + " " + e.getMessage());
                throw e;
            }
        }
        return points;
    }
}
