/*
 * Packs each internal OHLC point into the series point buffer as five floats. It also sets each
 * point's plotY to the midpoint of its high and low.
 */
package com.rentavan.charts;

class OhlcSeriesBuffer extends SeriesBuffer {

    OhlcSeriesBuffer(OHLCSeries series) {
        super(false, series);
    }

    @Override
    void fillPoints() {
        final Series series = this.series;

        final SeriesPointBuffer buffer = (SeriesPointBuffer) series.pointBuffer;

        // Each point takes five values: x, High, Open, Close, Low.
        buffer.resize(series.internalData.dataPoints.length);

        // i counts points and j counts floats; j advances five per point, so point i fills indices
        // 5i through 5i+4.
        for (int i = 0, j = 0; i < this.series.internalData.dataPoints.length; i++) {
            final InternalDataPoint point = this.series.internalData.dataPoints[i];
            buffer.points[j++] = (float) point.plotX;
            buffer.points[j++] = point.values.get("High").floatValue();
            buffer.points[j++] = point.values.get("Open").floatValue();
            buffer.points[j++] = point.values.get("Close").floatValue();
            buffer.points[j++] = point.values.get("Low").floatValue();
            // For example, a high of 12 and a low of 8 give a plotY of 10.
            point.plotY = ((point.values.get("High").doubleValue() + point.values.get("Low").floatValue()) / 2.0);
        }
    }
}
