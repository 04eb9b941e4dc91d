/*
 * Holds the state that every cartesian series shares: the points builder run after updates, the
 * baseline provider used when measuring bar ranges, and the x and y ranges that the chart merges
 * into its axes' data ranges.
 */
package com.rentavan.charts;

/**
 * A series drawn against an x and a y axis. Its points builder fills the renderer's buffers
 * after each update.
 */
public abstract class CartesianSeries<T extends SeriesStyle> extends Series<T> {

    /**
     * The internal value that a series' columns stand on.
     */
    interface BaselineProvider {
        double getBaseline(CartesianSeries<?> series);
    }

    /** Columns stand on the value 0 of the value axis. */
    static final BaselineProvider ZERO_BASELINE = new BaselineProvider() {
        @Override
        public double getBaseline(CartesianSeries<?> series) {
            Axis<?, ?> valueAxis = series.orientation == Orientation.HORIZONTAL ? series.getYAxis() : series.getXAxis();
            // When the value axis is missing or rejects 0, a plain 0 is returned unconverted as
            // the baseline.
            return valueAxis != null && valueAxis.isDataValid(0d) ? valueAxis.convertPoint(0d) : 0;
        }
    };

    PointsBuilder pointsBuilder;
    /**
     * Every series starts on ZERO_BASELINE; another provider can be assigned per series.
     */
    BaselineProvider baselineProvider = ZERO_BASELINE;
    /** Whether the series' values stay out of its axes' data ranges. */
    boolean excludedFromRange;
    /** The internal x and y ranges of the series' values, measured at each update. */
    final NumberRange xRange = new NumberRange();
    final NumberRange yRange = new NumberRange();

    CartesianSeries(T style) {
        super(style);
    }

    /**
     * The series that this one is stacked on. Series of this chart are not stacked, so none.
     */
    CartesianSeries<?> getSeriesBelow() {
        return null;
    }
}
