/*
 * Draws a band series as a fill between a high and a low line, the two line strips, and optional
 * data points. drawSeries first runs applyStyle to copy the current normal or selected style into
 * fields, then issues the fill, line and point draw calls. The vertex and index buffers are
 * package-visible, and ensureBufferCapacity sizes them to the point count. drawSeries reads those
 * buffers and the point counts as they stand. When any points are selected, normal and selected
 * points come from separate buffers with their own colours and radii; otherwise every point is
 * drawn over the two line buffers.
 */
package com.rentavan.charts;

import android.graphics.Color;

class BandSeriesRenderer extends SeriesRenderer<BandSeries> {

    /**
     * Uses selectedStyle when the series is selected, otherwise style; either one is cast to
     * BandSeriesStyle, so a style of another type throws ClassCastException here. Hidden fill or
     * points become Color.TRANSPARENT rather than skipping the draw calls.
     */
    private void applyStyle(BandSeries bandSeries, double density) {
        final BandSeriesStyle BandSeriesStyle = bandSeries.selected ? (BandSeriesStyle) bandSeries.selectedStyle : (BandSeriesStyle) bandSeries
                .style;

        // Refreshed on every draw so that dataPoints.length in drawSeries reflects the series'
        // current point context.
        seriesData = bandSeries.pointContext;

        // Copy some style elements into class variables that are required in the render loop.
        normalPointsShown = BandSeriesStyle.getPointStyle().arePointsShown();
        selectedPointsShown = BandSeriesStyle.getSelectedPointStyle().arePointsShown();
        lineColorHigh = BandSeriesStyle.getLineColorHigh();
        lineColorLow = BandSeriesStyle.getLineColorLow();
        // With the fill hidden, both area colours become transparent, so drawBandSeriesFill still
        // runs but paints nothing visible.
        areaColorNormal = BandSeriesStyle.isFillShown() ? BandSeriesStyle.getAreaColorNormal() : Color.TRANSPARENT;
        areaColorInverted = BandSeriesStyle.isFillShown() ? BandSeriesStyle.getAreaColorInverted() : Color.TRANSPARENT;
        // Sizes are scaled by screen density: a line width of 2 at density 1.5 gives 3.
        scaledLineWidth = BandSeriesStyle.getLineWidth() * (float) density;
        normalPointColor = BandSeriesStyle.getPointStyle().arePointsShown() ? BandSeriesStyle.getPointStyle().getColor() : Color.TRANSPARENT;
        normalPointBelowBaselineColor = BandSeriesStyle.getPointStyle().arePointsShown() ? BandSeriesStyle.getPointStyle().getColorBelowBaseline() : Color.TRANSPARENT;
        scaledPointRadius = BandSeriesStyle.getPointStyle().getRadius() * (float) density;
        selectedPointColor = BandSeriesStyle.getSelectedPointStyle().arePointsShown() ? BandSeriesStyle.getSelectedPointStyle().getColor() : Color.TRANSPARENT;
        selectedPointBelowBaselineColor = BandSeriesStyle.getSelectedPointStyle().arePointsShown() ? BandSeriesStyle.getSelectedPointStyle().getColorBelowBaseline() : Color.TRANSPARENT;
        scaledSelectedPointRadius = BandSeriesStyle.getSelectedPointStyle().getRadius() * (float) density;
    }

    /**
     * Fixed length of four; the same array is passed to every draw call.
     */
    private int[] vertexIndices = new int[4];

    // points stuff
    float[] highLineVertices, lowLineVertices;
    float [] normalPointVertices, normalBelowBaselinePointVertices;
    float [] selectedPointVertices, selectedBelowBaselinePointVertices;
    private float[] pointOffsetsY, pointOffsetsX;
    private int[] normalPointIndices, selectedPointIndices;
    private float[] pointBaselines;
    private int[] allPointIndices;

    // style stuff
    private int lineColorHigh, lineColorLow;
    private boolean normalPointsShown, selectedPointsShown;
    private int normalPointColor, normalPointBelowBaselineColor, selectedPointColor, selectedPointBelowBaselineColor;
    private float scaledLineWidth, scaledPointRadius, scaledSelectedPointRadius;
    private int areaColorNormal, areaColorInverted;

    /**
     * The two counts decide which point branch drawSeries takes and how many indices each point
     * draw uses; fillType is passed through to the fill call. This class only reads them.
     */
    int selectedPointCount, normalPointCount, fillType;


    public BandSeriesRenderer(BandSeries band) {
        super(band);
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float[] originTransform, float density) {
        // A series that is not drawable gets no draw calls and no style refresh.
        if (series.isDrawable()) {
            applyStyle(series, density);

            // The count argument is floats, not points: 10 data points give 20, matching the 2 *
            // pointCount vertex buffers from ensureBufferCapacity.
            drawer.drawBandSeriesFill(series.getDrawIndex(), highLineVertices, series, lowLineVertices,
                    vertexIndices, seriesData.dataPoints.length * 2, areaColorNormal, areaColorInverted, series.orientation.getDrawerValue(), fillType, originTransform);


            // The low strip is issued before the high strip, both after the fill, and each passes
            // its line colour for both colour arguments.
            drawer.drawLineStrip(series.getDrawIndex(), lowLineVertices, series, vertexIndices, seriesData.dataPoints.length * 2, lineColorLow, lineColorLow, scaledLineWidth, baseline, series.orientation.getDrawerValue(), originTransform);
            drawer.drawLineStrip(series.getDrawIndex(), highLineVertices, series, vertexIndices, seriesData.dataPoints.length * 2, lineColorHigh, lineColorHigh, scaledLineWidth, baseline, series.orientation.getDrawerValue(), originTransform);


            // Any selected point switches to the split buffers, so normal and selected points can
            // use different colours and radii.
            if (selectedPointCount > 0) {
                if (hasNormalPoints()) {
                    // The below-baseline buffer is drawn first, then the normal buffer, with the
                    // same indices and count.
                    drawer.drawDataPoints(series.getDrawIndex(), normalBelowBaselinePointVertices, series, vertexIndices, normalPointIndices, normalPointCount * 2, normalPointBelowBaselineColor, normalPointBelowBaselineColor, scaledPointRadius, baseline, series.orientation.getDrawerValue(), originTransform);
                    drawer.drawDataPoints(series.getDrawIndex(), normalPointVertices, series, vertexIndices, normalPointIndices, normalPointCount * 2, normalPointColor, normalPointColor, scaledPointRadius, baseline, series.orientation.getDrawerValue(), originTransform);
                }
                if (hasSelectedPoints()) {
                    drawer.drawDataPoints(series.getDrawIndex(), selectedBelowBaselinePointVertices, series, vertexIndices, selectedPointIndices, selectedPointCount * 2, selectedPointBelowBaselineColor, selectedPointBelowBaselineColor, scaledSelectedPointRadius, baseline, series.orientation.getDrawerValue(), originTransform);
                    drawer.drawDataPoints(series.getDrawIndex(), selectedPointVertices, series, vertexIndices, selectedPointIndices, selectedPointCount * 2, selectedPointColor, selectedPointColor, scaledSelectedPointRadius, baseline, series.orientation.getDrawerValue(), originTransform);
                }
            } else if (hasNormalPoints()){
                drawer.drawDataPoints(series.getDrawIndex(), lowLineVertices, series, vertexIndices, allPointIndices, seriesData.dataPoints.length * 2, normalPointBelowBaselineColor, normalPointBelowBaselineColor, scaledPointRadius, baseline, series.orientation.getDrawerValue(), originTransform);
                drawer.drawDataPoints(series.getDrawIndex(), highLineVertices, series, vertexIndices, allPointIndices, seriesData.dataPoints.length * 2, normalPointColor, normalPointColor, scaledPointRadius, baseline, series.orientation.getDrawerValue(), originTransform);
            }
        }
    }

    /**
     * Points are drawn only if the style shows them and the matching count is positive.
     */
    private boolean hasNormalPoints(){
        return (normalPointsShown && normalPointCount > 0);
    }

    private boolean hasSelectedPoints(){
        return (selectedPointsShown && selectedPointCount > 0);
    }

    /**
     * Reallocates any buffer whose length differs from the required one, not only a smaller one,
     * so lengths are always exact. Vertex buffers get 2 * pointCount floats and the others
     * pointCount entries: 50 points give 100 and 50. A reallocated buffer starts zeroed, while one
     * kept keeps its old contents; a pointCount of zero gives empty arrays.
     */
    void ensureBufferCapacity(int pointCount) {

        if (highLineVertices == null || highLineVertices.length != 2 * pointCount) {
            highLineVertices = new float[2 * pointCount];
        }

        if (lowLineVertices == null || lowLineVertices.length != 2 * pointCount) {
            lowLineVertices = new float[2 * pointCount];
        }

        if (pointBaselines == null || pointBaselines.length != pointCount) {
            pointBaselines = new float[pointCount];
        }

        if (allPointIndices == null || allPointIndices.length != pointCount){
            allPointIndices = new int[pointCount];
        }

        if (normalPointVertices == null || normalPointVertices.length != 2 * pointCount) {
            normalPointVertices = new float[2 * pointCount];
        }

        if (normalBelowBaselinePointVertices == null || normalBelowBaselinePointVertices.length != 2 * pointCount) {
            normalBelowBaselinePointVertices = new float[2 * pointCount];
        }

        if (pointOffsetsX == null || pointOffsetsX.length != pointCount) {
            pointOffsetsX = new float[pointCount];
        }

        if (normalPointIndices == null || normalPointIndices.length != pointCount){
            normalPointIndices = new int[pointCount];
        }

        if (selectedPointVertices == null || selectedPointVertices.length != 2 * pointCount) {
            selectedPointVertices = new float[2 * pointCount];
        }

        if (selectedBelowBaselinePointVertices == null || selectedBelowBaselinePointVertices.length != 2 * pointCount) {
            selectedBelowBaselinePointVertices = new float[2 * pointCount];
        }

        if (pointOffsetsY == null || pointOffsetsY.length != pointCount) {
            pointOffsetsY = new float[pointCount];
        }

        if (selectedPointIndices == null || selectedPointIndices.length != pointCount){
            selectedPointIndices = new int[pointCount];
        }
    }
}
