package com.rentavan.charts;

/**
 * {@link InternalDataPointFactory} translates a {@link MultiValueData} object into an
 * {@link InternalDataPoint}, leaving the coordinate computations to subclasses.
 */
abstract class InternalDataPointFactory implements DataPointFactory {
    @Override
    public InternalDataPoint createPoint(final Data<?, ?> data, Series<?> series, int internalIndex) {
        final Axis<?, ?> xAxis = series.getXAxis();
        final Axis<?, ?> yAxis = series.getYAxis();

        // Both axes are needed for the coordinate computation, so a series not yet attached to
        // axes fails fast.
        if (xAxis == null || yAxis == null) {
            throw new IllegalStateException("Axes cannot be null when creating internal data points.");
        }
        MultiValueData<?> dataP = ((MultiValueData<?>) data);

        final double x = computeXCoordinate(data, xAxis, yAxis);
        final double y = computeTopCoordinate(dataP, xAxis, yAxis);
        final double baseline = computeBaseCoordinate(dataP, xAxis, yAxis);

        InternalDataPoint answer = new InternalDataPoint();
        // displayX starts equal to x; later stages such as stacking may move it.
        answer.displayX = answer.x = x;
        // The base is passed first and the top second; swapping them inverts the point.
        answer.setValues(baseline, y);
        // Only SelectableData carries a selection state; other points keep the default.
        if (data instanceof SelectableData) {
            answer.selected = ((SelectableData)data).getSelected();
        }
        answer.index = internalIndex;
        return answer;
    }

    /**
     * Computes the top coordinate of the given point.
     *
     * @param point the data point.
     * @param xAxis the abscissa for this series.
     * @param yAxis the ordinate for this series.
     * @return the top coordinate
     */
    abstract double computeTopCoordinate(MultiValueData<?> point, Axis<?, ?> xAxis, Axis<?, ?> yAxis);
    /**
     * Computes the base coordinate that the top value is measured from.
     */
    abstract double computeBaseCoordinate(MultiValueData<?> point, Axis<?, ?> xAxis, Axis<?, ?> yAxis);
    /**
     * Computes the <b>X</b> coordinate of the given point.
     *
     * @param point the data point.
     * @param xAxis the abscissa for this series.
     * @param yAxis the ordinate for this series.
     * @return the <b>X</b> coordinate
     */
    abstract double computeXCoordinate(Data<?, ?> point, Axis<?, ?> xAxis, Axis<?, ?> yAxis);

}
