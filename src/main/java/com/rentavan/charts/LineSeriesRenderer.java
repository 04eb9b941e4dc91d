/*
 * Draws the line from a float buffer of x, y pairs that the points builder fills. Only the first
 * vertexCount floats count, so the buffer may be longer than the data.
 */
package com.rentavan.charts;

/**
 * Draws a {@link LineSeries} as a line strip through x, y pairs, as {@link LinePointsBuilder}
 * fills them.
 */
class LineSeriesRenderer extends SeriesRenderer<LineSeries> {

    /**
     * Holds x0, y0, x1, y1 and so on in internal units; ensureCapacity grows it but never shrinks
     * it.
     */
    float[] vertices = new float[0];
    /** The number of floats filled in vertices. */
    int vertexCount;

    LineSeriesRenderer(LineSeries series) {
        super(series);
    }

    /**
     * Reallocates only when the buffer is too small, and the old contents are dropped; 10 points
     * need 20 floats.
     */
    void ensureCapacity(int pointCount) {
        if (vertices.length < pointCount * 2) {
            vertices = new float[pointCount * 2];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float[] originTransform, float density) {
        seriesData = series.pointContext;
        LineSeriesStyle style = series.getStyle();
        // The width is scaled from dp to pixels by the density, so 1.5 dp at density 2 draws 3 px.
        drawer.drawLineStrip(vertices, vertexCount, style.lineColor, style.lineWidth * density, originTransform);
    }
}
