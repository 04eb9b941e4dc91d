/*
 * Two choices for reading error amounts: as Absolute or Relative values.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Gives whether error values are absolute or relative to the Y value.
 */
public enum ErrorType {
    Absolute, Relative
}
