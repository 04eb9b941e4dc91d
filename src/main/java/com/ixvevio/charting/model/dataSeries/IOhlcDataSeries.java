/*
 * Adds the change methods for the four-column OHLC values. Each method takes open, high, low and
 * close together, in overloads for single values, Iterables, arrays and IValues. It extends
 * IOhlcDataSeriesValues rather than the X,Y series, so it declares its own removeAt and
 * removeRange. The update methods take no X, so a point's X is left unchanged.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

/**
 * An OHLC data series that can be changed.
 */
public interface IOhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IOhlcDataSeriesValues<TX, TY> {
    void append(TX xValue, TY open, TY high, TY low, TY close);
    void append(Iterable<TX> xValues, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues);
    void append(TX[] xValues, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues);
    void append(IValues<TX> xValues, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues);
    void insert(int index, TX xValue, TY open, TY high, TY low, TY close);
    void insertRange(int index, Iterable<TX> xValues, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues);
    void insertRange(int index, TX[] xValues, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues);
    void insertRange(int index, IValues<TX> xValues, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues);
    void removeAt(int index);
    void removeRange(int index, int count);
    void update(int index, TY open, TY high, TY low, TY close);
    void update(int index, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues);
    void update(int index, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues);
    void update(int index, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues);
}
