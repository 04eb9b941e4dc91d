/*
 * Chooses the calculator class for an axis type, so callers see only the interfaces. Each method
 * passes the axis parameters and the visible range through unchanged.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Creates the coordinate calculator of an axis from its parameters and visible range.
 */
public final class CoordinateCalculatorFactory {
    /**
     * The private constructor prevents instances; only the static methods are used.
     */
    private CoordinateCalculatorFactory() {
    }

    /**
     * @return a linear calculator
     */
    public static ICoordinateCalculator create(AxisParams axisParams, double visibleMin, double visibleMax) {
        // Visible min and max become both the raw and the transformed bounds.
        return new LinearCoordinateCalculator(axisParams, visibleMin, visibleMax);
    }

    /**
     * @return a linear calculator over data indices
     */
    public static ICoordinateCalculator createCategoryCalculator(AxisParams axisParams, double visibleMin, double visibleMax) {
        // The range is read as indices into the data.
        return new CategoryCoordinateCalculator(axisParams, visibleMin, visibleMax);
    }

    /**
     * @return a calculator that spreads the exponents in the given base evenly
     */
    public static ILogarithmicCoordinateCalculator createLogarithmicCalculator(AxisParams axisParams, double visibleMin, double visibleMax, double logarithmicBase) {
        // The base goes to the logarithmic calculator, which takes the exponents of the bounds as
        // the transformed range.
        return new LogarithmicCoordinateCalculator(axisParams, visibleMin, visibleMax, logarithmicBase);
    }
}
