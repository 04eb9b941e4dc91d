/*
 * Draws candles from the flat float buffer that the point updater fills. It sizes the bodies from
 * the spacing between neighbouring candles and hands everything to the GL drawer in one call.
 */
package com.rentavan.charts;

/**
 * Draws the candles of a {@link CandlestickSeries} from five floats per point: x, high, open,
 * close and low, as {@link CandlestickPointUpdater} fills them.
 */
class CandlestickRenderer extends SeriesRenderer<CandlestickSeries> {

    float[] points = new float[0];

    CandlestickRenderer(CandlestickSeries series) {
        super(series);
    }

    /**
     * Makes room for the five values of each point.
     */
    void ensureCapacity(int pointCount) {
        // The buffer only grows, so it can hold more floats than there are points; count, not its
        // length, bounds what is drawn.
        if (points.length < pointCount * 5) {
            points = new float[pointCount * 5];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float[] originTransform, float density) {
        seriesData = series.pointContext;
        int count = seriesData.dataPoints.length;
        if (count == 0) {
            return;
        }
        // A body takes 80% of the smallest gap between candles; a single candle is 8 dp wide.
        float spacing = minimumSpacing(points, 5, count);
        // Dividing by the transform's x entry turns the 8 dp into the points' units, whatever the
        // zoom.
        float bodyWidth = spacing > 0 ? 0.8f * spacing : 8 * density / Math.abs(originTransform[0]);
        drawer.drawCandlesticks(points, count, bodyWidth, series.getStyle(), density, originTransform);
    }
}
