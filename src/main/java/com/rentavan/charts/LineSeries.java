/*
 * Wires a line series together: a line style, a points builder and a line renderer that all share
 * this series, then passes them to init.
 */
package com.rentavan.charts;

/**
 * A series drawn as a line through its values.
 */
public class LineSeries extends CartesianSeries<LineSeriesStyle> {

    public LineSeries() {
        super(new LineSeriesStyle());
        pointsBuilder = new LinePointsBuilder(this);
        init(new CartesianSeriesDefinition(new LineSeriesRenderer(this),
                new XYPointWriter(), new XYPointConverter(), new XYSkipChecker()));
    }
}
