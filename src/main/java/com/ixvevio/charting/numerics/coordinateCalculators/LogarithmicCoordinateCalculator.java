/*
 * Maps values by their logarithm in logBase, so each power of the base takes an equal share of
 * pixels. It uses the signed exponent to keep a negative range in order.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Spreads the exponents of the values evenly over the axis. The visible range lies wholly on one
 * side of zero; a negative range is mapped through the exponents of the absolute values, negated,
 * so that it still grows with the values.
 */
class LogarithmicCoordinateCalculator extends CoordinateCalculatorBase implements ILogarithmicCoordinateCalculator {
    private final double logBase;
    private final double lnBase;

    LogarithmicCoordinateCalculator(AxisParams params, double min, double max, double logBase) {
        // Base 10 with range 1..1000 gives transformed bounds 0..3. The range -1000..-1 gives
        // -3..0.
        super(params, min, max, signedExponent(min, Math.log(logBase)), signedExponent(max, Math.log(logBase)));
        this.logBase = logBase;
        this.lnBase = Math.log(logBase);
    }

    private static double signedExponent(double value, double lnBase) {
        // The value -100 in base 10 gives -2, which lies one third of the way along -3..0. A value
        // of zero is not handled by either branch.
        return value < 0 ? -Math.log(-value) / lnBase : Math.log(value) / lnBase;
    }

    @Override
    protected double transform(double value) {
        return signedExponent(value, lnBase);
    }

    @Override
    protected double inverseTransform(double transformedValue) {
        // The sign of the whole range decides the branch. For example, -2 with a negative minimum
        // gives -10^2 = -100.
        return getMinAsDouble() < 0 ? -Math.pow(logBase, -transformedValue) : Math.pow(logBase, transformedValue);
    }

    @Override
    public double toExponent(double value) {
        // Uses the plain logarithm without the sign handling of signedExponent.
        return Math.log(value) / lnBase;
    }

    @Override
    public double fromExponent(double exponent) {
        return Math.pow(logBase, exponent);
    }
}
