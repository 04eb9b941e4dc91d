/*
 * Copies each point's drawn position into the line renderer's flat vertex array as x, y pairs, two
 * floats per point, in array order.
 */
package com.rentavan.charts;

/**
 * Fills a line renderer with the x, y pairs of the series' points, in order.
 */
class LinePointsBuilder extends PointsBuilder {

    LinePointsBuilder(LineSeries series) {
        super(false, series);
    }

    @Override
    void fillSeriesPoints() {
        LineSeriesRenderer line = (LineSeriesRenderer) series.renderer;
        InternalDataPoint[] points = series.pointContext.dataPoints;
        line.ensureCapacity(points.length);
        // Resetting the count first makes each fill overwrite the previous one rather than append
        // to it.
        line.vertexCount = 0;
        for (InternalDataPoint p : points) {
            // The double values are narrowed to float here, which loses precision for very large
            // coordinates.
            line.vertices[line.vertexCount++] = (float) p.displayX;
            line.vertices[line.vertexCount++] = (float) p.displayY;
        }
    }
}
