/*
 * Wires bar and column series to the stacked points builder and to the XY writer, converter and
 * skip checker, with an AnalyticsScreen as renderer.
 */
package com.rentavan.charts;

/**
 * A series of bars or columns standing on the baseline of the value axis.
 */
public abstract class BarColumnSeries<T extends SeriesStyle> extends CartesianSeries<T> {

    BarColumnSeries(T style) {
        super(style);
        pointsBuilder = new BarColumnStackedPoints(this);
        init(new CartesianSeriesDefinition(new AnalyticsScreen(this),
                new XYPointWriter(), new XYPointConverter(), new XYSkipChecker()));
    }
}
