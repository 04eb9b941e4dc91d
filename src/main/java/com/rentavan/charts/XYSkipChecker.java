/*
 * Filters at two levels: a whole series is decided by a ConfirmCallback, and a single point by the
 * skip ranges of its series' axes.
 */
package com.rentavan.charts;

/**
 * Drops the x, y values whose x lies in a skip range of the x axis, or whose y lies in one of the
 * y axis.
 */
class XYSkipChecker implements DataPointFilter {

    private final ConfirmCallback seriesChecker = new ConfirmCallback();

    @Override
    public boolean shouldRemoveSeries(Series<?> series) {
        return seriesChecker.confirm(series);
    }

    @Override
    public boolean shouldRemovePoint(Data<?, ?> point, Series<?> series) {
        // A value inside a skip range on either axis is enough to drop the point; both axes must
        // be set.
        return series.getXAxis().isUserDataPointWithinASkipRange(point.getX())
                || series.getYAxis().isUserDataPointWithinASkipRange(point.getY());
    }
}
