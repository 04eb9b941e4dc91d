/*
 * Fills the CandlestickRenderer's point buffer with five floats per data point: displayX, then the
 * values under the keys High, Open, Close and Low, in that order. It also sets each point's
 * displayY to the midpoint of its high and low.
 */
package com.rentavan.charts;

class CandlestickPointUpdater extends PointsBuilder {

    CandlestickPointUpdater(CandlestickSeries candle) {
        super(false, candle);
    }

    @Override
    void fillSeriesPoints() {
        CandlestickRenderer stackingData = (CandlestickRenderer) series.renderer;
        stackingData.ensureCapacity(series.pointContext.dataPoints.length);

        // The counter runs across all points, so point i starts at 5 * i: point 2 starts at 10.
        int counter = 0;
        for (int i = 0; i < series.pointContext.dataPoints.length; i++) {
            InternalDataPoint p = series.pointContext.dataPoints[i];
            stackingData.points[counter++] = (float) p.displayX;
            stackingData.points[counter++] = p.values.get("High").floatValue();
            stackingData.points[counter++] = p.values.get("Open").floatValue();
            stackingData.points[counter++] = p.values.get("Close").floatValue();
            stackingData.points[counter++] = p.values.get("Low").floatValue();

            // place the point midway between high and low
            p.displayY = (p.values.get("High").doubleValue() + p.values.get("Low").floatValue()) / 2d;
        }
    }

}
