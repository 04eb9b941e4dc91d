/*
 * Runs a chained update callback, then checks that the x value of a series' first data point is
 * valid for the x axis its chart assigns that series. An invalid value fails the update with a
 * localized message.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

class CartesianXDataValidator implements SeriesUpdateCallback {

    private final SeriesUpdateCallback delegate;

    public CartesianXDataValidator() {
        this(SeriesUpdateCallback.NO_OP);
    }

    public CartesianXDataValidator(SeriesUpdateCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onUpdate(@NonNull Series<?> series) {
        // The delegate runs first, even when the data is empty.
        delegate.onUpdate(series);
        DataAdapter<?, ?> da = series.dataAdapter;
        if (da == null || da.isEmpty()) {
            return;
        }
        ChartView csc = series.chartView;
        Axis<?, ?> xAxis = csc.getXAxisForSeries(series);
        if (!xAxis.isDataValid(series.dataAdapter.get(0).getX())) {
            throw new IllegalStateException(csc.getContext().getString(R.string.CartesianInvalidDataX));
        }
    }
}
