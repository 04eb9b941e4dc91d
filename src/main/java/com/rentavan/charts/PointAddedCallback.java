package com.rentavan.charts;

/**
 * Implemented to provide an action to take when a point is created by a {@link DataPointFactory}.
 */
interface PointAddedCallback {
    void onPointAdded(PointContext context, InternalDataPoint point);
}
