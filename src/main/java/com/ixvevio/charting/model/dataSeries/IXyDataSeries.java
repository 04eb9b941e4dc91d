/*
 * Declares every way to change an X,Y series: append, insert, update and remove, most in overloads
 * for IValues, Iterables, arrays and single values. Updates come in X-only, Y-only and combined
 * forms, so one column can change while the other stays as it is.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

/**
 * An X,Y data series that can be changed.
 */
public interface IXyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeriesValues<TX, TY> {
    void append(IValues<TX> xValues, IValues<TY> yValues);
    void append(Iterable<TX> xValues, Iterable<TY> yValues);
    void append(TX[] xValues, TY[] yValues);
    void append(TX xValue, TY yValue);
    void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues);
    void updateRangeYAt(int index, IValues<TY> yValues);
    void updateRangeXAt(int index, IValues<TX> xValues);
    void updateRangeXyAt(int index, IValues<TX> xValues, IValues<TY> yValues);
    void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues);
    void updateRangeYAt(int index, Iterable<TY> yValues);
    void updateRangeXAt(int index, Iterable<TX> xValues);
    void updateRangeXyAt(int index, Iterable<TX> xValues, Iterable<TY> yValues);
    void insertRange(int index, TX[] xValues, TY[] yValues);
    void updateRangeYAt(int index, TY[] yValues);
    void updateRangeXAt(int index, TX[] xValues);
    void updateRangeXyAt(int index, TX[] xValues, TY[] yValues);
    void insert(int index, TX xValue, TY yValue);
    void removeAt(int index);
    /**
     * Bounded by a start index and an end index, whereas the removeRange of IOhlcDataSeries takes
     * an index and a count.
     */
    void removeRange(int startIndex, int endIndex);
    void updateXyAt(int index, TX xValue, TY yValue);
    void updateXAt(int index, TX xValue);
    void updateYAt(int index, TY yValue);
}
