/*
 * Turns one user OHLC data point into an internal point. The x value is converted through the
 * series' x axis, and open, high, low and close are each converted through its y axis.
 */
package com.rentavan.charts;

class OhlcPointConverter implements DataPointFactory{
    @Override
    public InternalDataPoint createPoint(final Data<?, ?> userPoint,
                                             final Series<?> series,
                                             final int seriesIndex) {
        final Axis<?, ?> xAxis = series.getXAxis();
        final Axis<?, ?> yAxis = series.getYAxis();

        // Both axes must be set before conversion; otherwise an IllegalStateException is thrown.
        if (xAxis == null || yAxis == null) {
            throw new IllegalStateException("Axes cannot be null when converting data points.");
        }

        final InternalDataPoint point = new InternalDataPoint();
        point.x = xAxis.convertPoint(userPoint.getX());
        // displayX starts equal to the converted x.
        point.displayX = point.x;
        // This cast throws ClassCastException unless the point is MultiValueData.
        final MultiValueData ohlcUserPoint = (MultiValueData) userPoint;
        final double open = yAxis.convertPoint(ohlcUserPoint.getOpen());
        final double close = yAxis.convertPoint(ohlcUserPoint.getClose());
        point.setOhlc(open, yAxis.convertPoint(ohlcUserPoint.getHigh()), yAxis.convertPoint(ohlcUserPoint.getLow()), close);

        // The selection state is copied only for selectable data; otherwise selected keeps its
        // default.
        if (userPoint instanceof SelectableData) {
            point.selected = ((SelectableData) userPoint).getSelected();
        }

        point.seriesIndex = seriesIndex;

        return point;
    }
}
