package com.rentavan.charts;

import java.util.Locale;

/**
 * Internal. Not intended for use by application code.
 * Represents a function of the form f(x) = ax + b where a is the slope and b is the intercept of the function
 */
class LinearFunction {
    final double slope;
    final double intercept;

    LinearFunction(double slope, double intercept) {
        this.slope = slope;
        this.intercept = intercept;
    }

    /**
     * Worked example: with slope 2 and intercept 1, evaluate(3) returns 7.
     */
    double evaluate(double x) {
        return slope * x + intercept;
    }

    @Override
    public String toString(){
        // Locale.US keeps the decimal separator a period whatever the device locale.
        return String.format(Locale.US,"f(x) = %fx + %f", slope, intercept);
    }
}
