/*
 * Widens the series' value range so it includes each added point's y value.
 */
package com.rentavan.charts;

class PieDonutPointUpdater implements PointAddedCallback {

    @Override
    public void onPointAdded(PointContext pointContext, InternalDataPoint point) {
        pointContext.valueRange.include(point.y);
    }
}
