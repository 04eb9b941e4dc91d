package com.rentavan.charts;

/**
 * {@link SkippedDataFilter} determines if the specified data point should be filtered based on
 * whether its <B>X</B> value, or its high or low value, lies within a skip range of the axes.
 */
abstract class SkippedDataFilter implements DataPointFilter {

    @Override
    public boolean shouldRemovePoint(Data<?, ?> point, Series<?> series) {
        final Axis<?, ?> xAxis = series.getXAxis();
        final Axis<?, ?> yAxis = series.getYAxis();

        final Axis<?, ?> primary = selectPrimaryAxis(xAxis, yAxis);
        final Axis<?, ?> secondary = selectSecondaryAxis(xAxis, yAxis);

        // A point is removed if its x value or either its high or its low value falls in a skip
        // range.
        return isXValueSkipped(primary, point) || isHighLowSkipped(secondary, point);
    }

    private final ConfirmCallback seriesSkipChecker = new ConfirmCallback();

    @Override
    public boolean shouldRemoveSeries(Series<?> series) {
        // One checker instance is kept and reused for every series this filter is asked about.
        return seriesSkipChecker.confirm(series);
    }

    /**
     * Subclasses choose the primary and secondary axis, so orientation is decided there, not here.
     */
    abstract Axis<?, ?> selectPrimaryAxis(Axis<?, ?> xAxis, Axis<?, ?> yAxis);
    abstract Axis<?, ?> selectSecondaryAxis(Axis<?, ?> xAxis, Axis<?, ?> yAxis);

    boolean isXValueSkipped(Axis<?, ?> primary, Data<?, ?> point) {
        return primary.isUserDataPointWithinASkipRange(point.getX());
    }

    boolean isHighLowSkipped(Axis<?, ?> secondary, Data<?, ?> point) {
        // The cast assumes every point given to this filter is MultiValueData; any other type
        // throws ClassCastException.
        MultiValueData<?> p = (MultiValueData<?>) point;
        return secondary.isUserDataPointWithinASkipRange(p.getHigh())
                || secondary.isUserDataPointWithinASkipRange(p.getLow());
    }

}
