package com.rentavan.charts;

interface DataPointFilter {

    /**
     * Determine whether the points of a particular series need to be checked with
     * {@link #shouldRemovePoint(Data, Series)}.
     */
    boolean shouldRemoveSeries(Series<?> series);

    /**
     * Determine if a particular point should be removed from the points of the series,
     * returning 'true' to remove it.
     */
    boolean shouldRemovePoint(Data<?, ?> points, Series<?> series);

    /**
     * Shared filter that never removes a series or a point, used when no filtering is wanted.
     */
    DataPointFilter NO_FILTER = new DataPointFilter() {

        @Override
        public boolean shouldRemoveSeries(Series<?> series) {
            // False means the point check is skipped entirely for this series.
            return false;
        }

        @Override
        public boolean shouldRemovePoint(Data<?, ?> points, Series<?> series) {
            return false;
        }
    };
}
