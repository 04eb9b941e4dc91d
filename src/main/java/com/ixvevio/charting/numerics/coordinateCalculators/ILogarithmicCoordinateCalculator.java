package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * A coordinate calculator for a logarithmic axis, which also converts values to and from their
 * exponents in the axis's logarithmic base.
 */
public interface ILogarithmicCoordinateCalculator extends ICoordinateCalculator {
    /**
     * @return the logarithm of the value in the calculator's base
     */
    double toExponent(double value);

    /**
     * @return the calculator's base raised to the given exponent
     */
    double fromExponent(double exponent);
}
