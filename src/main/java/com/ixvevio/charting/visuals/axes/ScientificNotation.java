/*
 * Chosen on a numeric axis through setScientificNotation to pick how labels are formatted.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * How numeric labels are written: plainly, in normalized scientific notation (1.2E3), or with
 * superscript powers (1.2x10^3), or as powers of the logarithmic base (for logarithmic axes).
 */
public enum ScientificNotation {
    None,
    Normalized,
    E,
    LogarithmicBase
}
