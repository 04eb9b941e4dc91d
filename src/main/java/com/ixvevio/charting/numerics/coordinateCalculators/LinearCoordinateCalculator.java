/*
 * Maps values onto an axis without transforming them.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Maps values linearly onto the axis.
 */
class LinearCoordinateCalculator extends CoordinateCalculatorBase {
    LinearCoordinateCalculator(AxisParams params, double min, double max) {
        // The raw bounds are passed as the transformed bounds too, since the transforms below are
        // identity.
        super(params, min, max, min, max);
    }

    @Override
    protected double transform(double value) {
        return value;
    }

    @Override
    protected double inverseTransform(double transformedValue) {
        return transformedValue;
    }
}
