/*
 * Places numeric-axis ticks by stepping across the stored visible range with the stored major and
 * minor deltas, without rounding the range bounds first.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.NumericDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;

public class NumericTickProvider extends NumericTickProviderBase {
    public NumericTickProvider() {
        this(new NumericDeltaCalculator());
    }

    public NumericTickProvider(NumericDeltaCalculator deltaCalculator) {
        super(deltaCalculator);
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks) {
        final double rangeMin = currentVisibleRangeMin;
        final double rangeMax = currentVisibleRangeMax;

        final double delta = currentMajorDelta;

        // Passing the major delta as both step arguments gives the major ticks; the minor call
        // uses the minor step with the major delta as its second argument.
        AxisLabelPlacementHelper.addTicks(majorTicks, rangeMin, rangeMax, delta, delta);
        AxisLabelPlacementHelper.addTicks(minorTicks, currentVisibleRangeMin, currentVisibleRangeMax, currentMinorDelta, currentMajorDelta);
    }
}
