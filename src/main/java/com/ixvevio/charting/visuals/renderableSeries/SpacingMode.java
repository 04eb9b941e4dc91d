/*
 * Lists the two units a column spacing value can be given in.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Gives how the spacing between side by side columns is given: in pixels or relative to the column width.
 */
public enum SpacingMode {
    Absolute, Relative
}
