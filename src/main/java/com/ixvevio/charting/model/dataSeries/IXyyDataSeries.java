/*
 * Declares the editing operations of a series whose points hold one X and two Y values. Every
 * operation has a single-point form and range forms that take IValues, an Iterable or arrays, so
 * callers can pass whatever container they hold. The append, insert and full-point update forms
 * take all three columns together, so the columns stay the same length.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

/**
 * An X,Y,Y1 data series that can be changed.
 */
public interface IXyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyyDataSeriesValues<TX, TY> {
    void append(IValues<TX> xValues, IValues<TY> y1Values, IValues<TY> y2Values);
    void append(Iterable<TX> xValues, Iterable<TY> y1Values, Iterable<TY> y2Values);
    void append(TX[] xValues, TY[] y1Values, TY[] y2Values);
    void append(TX xValue, TY y1Value, TY y2Value);
    void insertRange(int index, IValues<TX> xValues, IValues<TY> y1Values, IValues<TY> y2Values);
    void insertRange(int index, Iterable<TX> xValues, Iterable<TY> y1Values, Iterable<TY> y2Values);
    void insertRange(int index, TX[] x, TY[] y1, TY[] y2);
    void updateRangeYAt(int index, IValues<TY> y0Values);
    void updateRangeY1At(int index, IValues<TY> y1Values);
    void updateRangeXAt(int index, IValues<TX> x);
    void updateRangeXyy1At(int index, IValues<TX> x, IValues<TY> y0, IValues<TY> y1);
    void updateRangeYAt(int index, Iterable<TY> y0Values);
    void updateRangeY1At(int index, Iterable<TY> y0Values);
    void updateRangeXAt(int index, Iterable<TX> x);
    void updateRangeXyy1At(int index, Iterable<TX> x, Iterable<TY> y0, Iterable<TY> y1);
    void updateRangeYAt(int index, TY[] y0Values);
    void updateRangeY1At(int index, TY[] y0Values);
    void updateRangeXAt(int index, TX[] x);
    void updateRangeXyy1At(int index, TX[] x, TY[] y0, TY[] y1);
    void insert(int index, TX x, TY y1, TY y2);
    void removeAt(int index);
    /**
     * The parameters here are named startIndex and endIndex, while IXyzDataSeries.removeRange
     * names them index and count, so check the implementation before passing a count.
     */
    void removeRange(int startIndex, int endIndex);
    void updateXyy1At(int index, TX x, TY y1, TY y2);
    void updateXAt(int index, TX x);
    void updateY1At(int index, TY y1);
    void updateYAt(int index, TY y2);
}
