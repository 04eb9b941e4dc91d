/*
 * Runs the wrapped callback, then checks that the first data point's y value is accepted by the
 * series' y axis; only that one point is tested.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

class CartesianYDataValidator implements SeriesUpdateCallback {

    private final SeriesUpdateCallback delegate;

    public CartesianYDataValidator() {
        this(SeriesUpdateCallback.NO_OP);
    }

    public CartesianYDataValidator(SeriesUpdateCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onUpdate(@NonNull Series<?> series) {
        delegate.onUpdate(series);
        DataAdapter<?, ?> da = series.dataAdapter;
        // Null or empty data skips the check, but the delegate has already run.
        if (da == null || da.isEmpty()) {
            return;
        }
        ChartView csc = series.chartView;
        Axis<?, ?> yAxis = csc.getYAxisForSeries(series);
        if(!yAxis.isDataValid(series.dataAdapter.get(0).getY())) {
            throw new IllegalStateException(csc.getContext().getString(R.string.CartesianInvalidDataY));
        }
    }
}
