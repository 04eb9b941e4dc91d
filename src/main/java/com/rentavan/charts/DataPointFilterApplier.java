package com.rentavan.charts;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Implementations change the list in place, so callers must pass a mutable list.
 */
interface DataPointFilterApplier {
    /**
     * Apply a filter to a datapoint list. Note that implementations may remove data points
     * from the list, which is why an unmodifiable {@code List} should not be used.
     *
     * @param data the original list of data points
     * @param filter the object that decides whether data points and/or series are valid
     * @param series the parent of the data points that we are iterating over
     */
    public void filter(List<? extends Data<?, ?>> data,
                       @NonNull DataPointFilter filter,
                       Series<?> series);
}
