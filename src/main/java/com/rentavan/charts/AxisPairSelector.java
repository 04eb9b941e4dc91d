package com.rentavan.charts;

/**
 * Selects the second of the two given axes as primary
 * and the first as secondary.
 *
 * @hide
 */
class AxisPairSelector extends SkippedDataFilter {

    /**
     * The y axis is returned as primary, swapping the usual order.
     */
    @Override
    Axis<?, ?> selectPrimaryAxis(Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return yAxis;
    }

    /**
     * The x axis becomes secondary.
     */
    @Override
    Axis<?, ?> selectSecondaryAxis(Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        return xAxis;
    }

}
