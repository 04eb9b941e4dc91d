package com.rentavan.charts;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

class PointFilter implements DataPointFilterApplier {
    /**
     * Filter out undesired data points by applying the supplied {@link DataPointFilter}.
     * Points are only checked if the filter asks for the points of {@code series} to be checked.
     *
     * @param pointInfoList a complete collection of points from the series, modified in place
     * @param pointFilter the filtering object that decides which points should be kept or removed
     * @param series the parent of the points being filtered
     */
    @Override
    public void filter(List<? extends Data<?, ?>> pointInfoList,
                       @NonNull DataPointFilter pointFilter,
                       Series<?> series) {
        // Points are only checked when the filter marks this series; otherwise the list is left
        // untouched.
        if (pointFilter.shouldRemoveSeries(series)) {
            for (Iterator<? extends Data<?, ?>> iterator = pointInfoList.iterator(); iterator.hasNext(); ) {
                Data<?, ?> dataPoint = iterator.next();
                if (pointFilter.shouldRemovePoint(dataPoint,series)){
                    // Removal goes through the iterator so the loop continues without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }
}
