/*
 * Turns one data point into pixel positions through each axis's convertPoint: x through the x
 * axis, and the base and top positions through the y axis from the point's high and low values
 * respectively.
 */
package com.rentavan.charts;

/**
 * Converts data point values into pixel coordinates using the given axes.
 * @hide
 */
class DataPointConverter extends InternalDataPointFactory {

    @Override
    double computeXCoordinate(Data<?, ?> dataPoint, Axis<?, ?> yAxis, Axis<?, ?> xAxis) {
        return xAxis.convertPoint(dataPoint.getX());
    }

    @Override
    double computeBaseCoordinate(MultiValueData<?> dataPoint, Axis<?, ?> yAxis, Axis<?, ?> xAxis) {
        return yAxis.convertPoint(dataPoint.getHigh());
    }

    @Override
    double computeTopCoordinate(MultiValueData<?> dataPoint, Axis<?, ?> yAxis, Axis<?, ?> xAxis) {
        return yAxis.convertPoint(dataPoint.getLow());
    }
}
