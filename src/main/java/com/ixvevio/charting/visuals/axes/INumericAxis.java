/*
 * Adds to a general axis the choice of how its numeric labels are written.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * An axis of numeric values.
 */
public interface INumericAxis extends IAxis {
    ScientificNotation getScientificNotation();

    void setScientificNotation(ScientificNotation scientificNotation);
}
