/*
 * Returned by getDataSeriesType so code can tell series kinds apart.
 */
package com.ixvevio.charting.model.dataSeries;

/**
 * The kind of values a data series holds.
 */
public enum DataSeriesType {
    Xy,
    Xyy,
    Hl,
    Ohlc,
    Xyz,
    Heatmap
}
