/*
 * Makes the linear helper's zoomBy and clipRange work on logarithms by overriding toScale and
 * fromScale with the logarithmic calculator's exponent mapping. fromScale reads the sign
 * remembered by the most recent toScale. Every fromScale must therefore follow a toScale of a
 * value from the same side of zero.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ILogarithmicCoordinateCalculator;

/**
 * The interactivity helper of logarithmic axes: zooming and clipping work on the exponents.
 */
class LogarithmicInteractivityHelper extends InteractivityHelper<Double> {
    private final ILogarithmicCoordinateCalculator logCalculator;

    LogarithmicInteractivityHelper(ILogarithmicCoordinateCalculator calculator) {
        super(calculator);
        this.logCalculator = calculator;
    }

    // A logarithmic range lies on one side of zero; a negative one is scaled through the exponents
    // of its absolute values, negated.
    private boolean isNegative;

    @Override
    protected double toScale(double value) {
        isNegative = value < 0;
        return isNegative ? -logCalculator.toExponent(-value) : logCalculator.toExponent(value);
    }

    @Override
    protected double fromScale(double value) {
        return isNegative ? -logCalculator.fromExponent(-value) : logCalculator.fromExponent(value);
    }
}
