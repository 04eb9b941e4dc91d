/*
 * Decides whether an OHLC data point should be dropped. A point is removed when its x lies in a
 * skip range of the x axis, or when any one of open, high, low or close lies in a skip range of
 * the y axis. Whole-series removal is left to a ConfirmCallback.
 */
package com.rentavan.charts;

class OhlcSkipChecker implements DataPointFilter {

    private final ConfirmCallback baseChecker;

    OhlcSkipChecker() {
        baseChecker = new ConfirmCallback();
    }

    @Override
    public boolean shouldRemovePoint(Data<?, ?> data, Series<?> series) {
        final Axis<?, ?> xAxis = series.getXAxis();
        final Axis<?, ?> yAxis = series.getYAxis();

        // The || short-circuits, so the four y values are not checked once x already lies in a
        // skip range.
        return isXWithinSkipRange(xAxis, data) || isOhlcWithinSkipRange(yAxis, data);
    }

    @Override
    public boolean shouldRemoveSeries(Series<?> series) {
        return baseChecker.shouldRemoveSeries(series);
    }

    private static boolean isXWithinSkipRange(final Axis<?, ?> xAxis,
                                              final Data<?, ?> data) {
        return xAxis.isUserDataPointWithinASkipRange(data.getX());
    }

    private static boolean isOhlcWithinSkipRange(final Axis<?, ?> yAxis,
                                                 final Data<?, ?> data) {
        final MultiValueData ohlcData = (MultiValueData) data;

        return yAxis.isUserDataPointWithinASkipRange(ohlcData.getOpen())
                || yAxis.isUserDataPointWithinASkipRange(ohlcData.getHigh())
                || yAxis.isUserDataPointWithinASkipRange(ohlcData.getLow())
                || yAxis.isUserDataPointWithinASkipRange(ohlcData.getClose());
    }
}
