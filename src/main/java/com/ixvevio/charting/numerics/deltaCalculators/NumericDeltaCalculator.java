/*
 * Implements the base class's hook by running a new NumericDeltaComputer over the ordered range
 * and returning the delta it filled in.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

/**
 * Computes the deltas of a linear numeric axis.
 */
public class NumericDeltaCalculator extends NumericDeltaCalculatorBase {
    @Override
    protected IAxisDelta<Double> calculateDeltaInternal(double min, double max, int minorsPerMajor, int requestedIntervals) {
        // A new computer is made for each call, so no state carries over from one calculation to
        // the next.
        final NumericDeltaComputer computer = new NumericDeltaComputer(min, max, minorsPerMajor, requestedIntervals);
        computer.calculate();
        return computer.delta;
    }
}
