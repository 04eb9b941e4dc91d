/*
 * Wires candlestick series to their point updater and to the OHLC writer, converter and skip
 * checker, with CandlestickRenderer drawing the five floats of each point.
 */
package com.rentavan.charts;

/**
 * A series of bars, each drawn as a candle: a stick from low to high and a body from open to
 * close. Its data are {@link MultiValueData} points.
 */
public class CandlestickSeries extends CartesianSeries<CandlestickSeriesStyle> {

    public CandlestickSeries() {
        super(new CandlestickSeriesStyle());
        pointsBuilder = new CandlestickPointUpdater(this);
        init(new CartesianSeriesDefinition(new CandlestickRenderer(this),
                new OhlcPointWriter(), new OhlcPointConverter(), new OhlcSkipChecker()));
    }
}
