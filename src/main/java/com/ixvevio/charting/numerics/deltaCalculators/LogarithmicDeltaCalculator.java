/*
 * Plugs logarithmic tick spacing into the numeric delta calculator, building a
 * LogarithmicDeltaComputer with the configured base for each request and returning the delta it
 * fills in.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

public class LogarithmicDeltaCalculator extends NumericDeltaCalculatorBase {

    /**
     * Defaults to base 10.
     */
    private double logarithmicBase = 10.0f;

    @Override
    protected IAxisDelta<Double> calculateDeltaInternal(double min, double max, int minorsPerMajor, int requestedIntervals) {
        LogarithmicDeltaComputer deltaComputer =
                new LogarithmicDeltaComputer(min, max, logarithmicBase, minorsPerMajor, requestedIntervals);

        deltaComputer.calculate();
        return deltaComputer.delta;
    }

    public final double getLogarithmicBase() {
        return logarithmicBase;
    }

    public final void setLogarithmicBase(double value) {
        this.logarithmicBase = value;
    }
}
