package com.rentavan.charts;

/**
 * Converter component responsible for converting a data point in the internal chart representation to
 * an external, readable, kind of representation.
 */
class PointConverter {
    /**
     * Build an external {@link DataPoint} from a set of parameters.
     *
     * @param x         the x value of the point in the internal chart representation
     * @param y         the y value
     * @param selected  the point's selection state
     * @param series    the parent series
     * @return a {@link DataPoint} with external, readable, data
     */
    private static DataPoint<?, ?> toDataPoint(double x,
                                               double y,
                                               boolean selected,
                                               CartesianSeries<?> series) {
        // Both axes convert back to user values, so the result has the same types the user
        // supplied.
        Comparable<?> externalX = series.getXAxis().transformInternalValueToUser(x);
        Comparable<?> externalY = series.getYAxis().transformInternalValueToUser(y);
        return new DataPoint<>(externalX, externalY, selected);
    }

    /**
     * On a vertical series the category axis is Y, so the primary and secondary axes swap.
     */
    private static Axis<?, ?> getPrimaryAxis(CartesianSeries<?> series) {
        return isVertical(series) ? series.getYAxis() : series.getXAxis();
    }

    /**
     * Build a {@link MultiValueDataPoint} with external OHLC data from an
     * {@link InternalDataPoint}.
     *
     * @param xInternal the x value of the point in the internal chart representation
     * @param internal the {@link InternalDataPoint} to convert
     * @param series the parent series
     * @return a {@link MultiValueDataPoint} with external OHLC data
     */
    private static DataPoint<?, ?> toOhlcPoint(double xInternal,
                                               InternalDataPoint internal,
                                               CartesianSeries<?> series) {
        // The OHLC values belong to the value axis, so they are converted with the secondary axis,
        // not the Y axis.
        Axis<?, ?> primary = getPrimaryAxis(series);
        Axis<?, ?> value = getSecondaryAxis(series);

        Comparable<?> external =
                primary.transformInternalValueToUser(xInternal);
        // Low and High are unboxed from Double, so a point without them fails with a
        // NullPointerException here.
        Comparable<?> low =
                value.transformInternalValueToUser(internal.values.get("Low"));
        Comparable<?> high =
                value.transformInternalValueToUser(internal.values.get("High"));

        Double openVal = internal.values.get("Open");
        Double closeVal = internal.values.get("Close");

        // Open and Close are optional; without both, only a low/high point is built.
        if (openVal != null && closeVal != null) {
            Comparable<?> open =
                    value.transformInternalValueToUser(openVal);
            Comparable<?> close =
                    value.transformInternalValueToUser(closeVal);

            return new MultiValueDataPoint<>(
                    external, low, high, open, close, internal.selected);
        } else {
            return new MultiValueDataPoint<>(
                    external, low, high, internal.selected);
        }
    }

    /**
     * Convert an internal points to an external point.
     *
     * @param in the point to convert.
     * @param series the parent series
     * @return an external, readable {@link DataPoint}
     */
    static DataPoint<?, ?> convertPoint(InternalDataPoint in, CartesianSeries<?> series) {
        // Uses the internal coordinates, unlike convert, which uses the x and y fields.
        return toDataPoint(in.internalX, in.internalY, in.selected, series);
    }

    /**
     * Convert a {@link InternalDataPoint} to an external, readable, point.
     * If OHLC data was requested then additional values will be added to the returned point.
     *
     * @param internal an {@link InternalDataPoint} containing the point data
     * @param series the parent series
     * @return an external, readable {@link DataPoint}
     */
    static DataPoint<?, ?> convert(InternalDataPoint internal, CartesianSeries<?> series) {
        // The ohlc flag decides whether the extra values are read at all.
        if (internal.ohlc) {
            return toOhlcPoint(internal.x, internal, series);
        } else {
            return toDataPoint(internal.x, internal.y, internal.selected, series);
        }
    }

    /**
     * Convert an internal position into an external representation.
     * Note that this method will ignore internal data and only create an external point from a
     * {@link DoublePoint} containing the position values.
     *
     * @param internal a {@link DoublePoint} representing a location in the internal chart
     * @param reference an {@link InternalDataPoint}, which shouldn't be modified, that is used
     *                  to determine whether the returned point should be selected or not.
     * @param series the parent series
     * @return an external, readable {@link DataPoint}
     */
    static DataPoint<?, ?> convertSelected(DoublePoint internal,
                                           InternalDataPoint reference,
                                           CartesianSeries<?> series) {
        // Only the selection state comes from the reference point; its position and values are not
        // used.
        return toDataPoint(internal.x, internal.y, reference.selected, series);
    }

    private static Axis<?, ?> getSecondaryAxis(CartesianSeries<?> series) {
        return isVertical(series) ? series.getXAxis() : series.getYAxis();
    }

    private static boolean isVertical(CartesianSeries<?> series) {
        return series.orientation == Series.Orientation.VERTICAL;
    }
}
