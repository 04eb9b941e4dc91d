/*
 * Adds to a numeric axis the base of its logarithms, such as 10.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * A numeric axis on a logarithmic scale.
 */
public interface ILogarithmicNumericAxis extends INumericAxis {
    double getLogarithmicBase();

    void setLogarithmicBase(double logarithmicBase);
}
