/*
 * The base renderer: it holds the baseline for columns and offers a spacing helper for buffers
 * that store several floats per point.
 */
package com.rentavan.charts;

/**
 * Draws a series from the buffers that its points builder filled.
 */
abstract class SeriesRenderer<T extends Series<?>> extends AbstractSeriesRenderer<T> {

    /** The internal y value that columns stand on. */
    float baseline;

    SeriesRenderer(T series) {
        super(series);
    }

    /**
     * @param drawer the canvas drawing
     * @param originTransform x scale, x offset, y scale and y offset from internal values to pixels
     * @param density the screen density, for widths in dp
     */
    abstract void drawSeries(SChartGLDrawer drawer, float[] originTransform, float density);

    /**
     * The smallest positive gap between the x values of consecutive points in a buffer with
     * stride floats per point, or 0 when there is none.
     */
    static float minimumSpacing(float[] buffer, int stride, int count) {
        float minimum = 0;
        // Gaps are taken as absolute values, so the buffer need not be sorted. For x values 0, 2,
        // 2, 5 with stride 2 the result is 2, because the zero gap is skipped. Fewer than two
        // points give 0.
        for (int i = 1; i < count; i++) {
            float gap = Math.abs(buffer[i * stride] - buffer[(i - 1) * stride]);
            // A minimum of 0 means no gap has been found yet, so the first positive gap always
            // replaces it.
            if (gap > 0 && (minimum == 0 || gap < minimum)) {
                minimum = gap;
            }
        }
        return minimum;
    }
}
