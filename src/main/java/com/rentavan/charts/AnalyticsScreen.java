/*
 * Renders a column series from a flat float buffer of x, y pairs plus a parallel array of
 * per-point stack lifts. Both buffers are filled before drawSeries reads them, and they are grown
 * but never shrunk.
 */
package com.rentavan.charts;

/**
 * Draws the columns of a {@link BarColumnSeries} from x, y pairs, as
 * {@link BarColumnStackedPoints} fills them, each standing on the baseline.
 */
class AnalyticsScreen extends SeriesRenderer<BarColumnSeries<?>> {

    float[] points = new float[0];
    /** The number of floats filled in points. */
    int vertexCount;
    /** How far each point was lifted by the series below it; null when not stacked. */
    float[] stackOffsets;

    AnalyticsScreen(BarColumnSeries<?> series) {
        super(series);
    }

    /**
     * Reallocates only when too small and discards the old contents; a larger array is reused, so
     * vertexCount, not points.length, tells how much of it is valid.
     */
    void ensurePointsCapacity(int floatCount) {
        if (points.length < floatCount) {
            points = new float[floatCount];
        }
    }

    void ensureOffsetsCapacity(int pointCount) {
        if (stackOffsets == null || stackOffsets.length < pointCount) {
            stackOffsets = new float[pointCount];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float[] originTransform, float density) {
        seriesData = series.pointContext;
        // vertexCount counts floats, so halving gives the number of points: 10 floats are 5
        // columns.
        int count = vertexCount / 2;
        if (count == 0) {
            return;
        }
        // A column takes 80% of the smallest gap between columns; a single column is 8 dp wide.
        float spacing = minimumSpacing(points, 2, count);
        // Example: a spacing of 2 units gives columns 1.6 units wide; with no positive spacing, 8
        // dp at density 2 over an x scale of 4 gives 4 units. The abs keeps the width positive for
        // a negative scale.
        float width = spacing > 0 ? 0.8f * spacing : 8 * density / Math.abs(originTransform[0]);
        Object style = series.getStyle();
        // A style of any other type, or none, falls back to a default ColumnSeriesStyle, so the
        // colours and line width below always come from a real style object.
        ColumnSeriesStyle columnStyle = style instanceof ColumnSeriesStyle ? (ColumnSeriesStyle) style : new ColumnSeriesStyle();
        drawer.drawColumns(points, vertexCount, baseline, width, columnStyle.areaColor, columnStyle.areaColorGradient,
                columnStyle.lineColor, columnStyle.lineWidth * density, originTransform);
    }
}
