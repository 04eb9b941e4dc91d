/*
 * A common supertype for series styles; its package-private constructor keeps subclasses inside
 * this package.
 */
package com.rentavan.charts;

/**
 * The base of the styles of the series: each kind of series has its own colours and widths.
 */
public abstract class SeriesStyle {

    SeriesStyle() {
    }
}
