/*
 * Turns one user data item into an InternalDataPoint. It converts x and y through the series'
 * axes, copies the selected flag of SelectableData, and tags the point with its index.
 */
package com.rentavan.charts;

/**
 * Makes the internal point of an x, y value through the series' axes.
 */
class XYPointConverter implements DataPointFactory {

    @Override
    public InternalDataPoint createPoint(Data<?, ?> data, Series<?> series, int index) {
        final Axis<?, ?> xAxis = series.getXAxis();
        final Axis<?, ?> yAxis = series.getYAxis();
        // Both axes must be set before anything is converted, and an item that lacks an x or a y
        // value is refused rather than converted.
        if (xAxis == null || yAxis == null) {
            throw new IllegalStateException("Axes cannot be null when converting data points.");
        }
        if (data.getX() == null || data.getY() == null) {
            throw new IllegalArgumentException("A data point needs an x and a y value: " + data);
        }
        InternalDataPoint point = new InternalDataPoint(xAxis.convertPoint(data.getX()), yAxis.convertPoint(data.getY()));
        if (data instanceof SelectableData) {
            point.selected = ((SelectableData) data).getSelected();
        }
        point.index = index;
        point.seriesIndex = index;
        return point;
    }
}
