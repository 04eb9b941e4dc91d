/*
 * Declares a series whose points hold X, Y and Z values. It adds the Z column to the X and Y read
 * access it extends, along with the operations that change the series. As in the X,Y,Y1 series,
 * each append, insert and range update comes in IValues, Iterable and array forms, and the forms
 * that take x, y and z together write all three columns of the same points.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;

/**
 * An X,Y,Z data series that can be changed.
 */
public interface IXyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends IXyDataSeriesValues<TX, TY> {
    ISciList<TZ> getZValues();

    void append(TX x, TY y, TZ z);
    void insertRange(int index, Iterable<TX> x, Iterable<TY> y, Iterable<TZ> z);
    void updateRangeXAt(int index, Iterable<TX> x);
    void updateRangeXyzAt(int index, Iterable<TX> x, Iterable<TY> y, Iterable<TZ> z);
    void updateRangeYAt(int index, Iterable<TY> y);
    void updateRangeZAt(int index, Iterable<TZ> z);
    void append(Iterable<TX> x, Iterable<TY> y, Iterable<TZ> z);
    void insertRange(int index, TX[] x, TY[] y, TZ[] z);
    void updateRangeXAt(int index, TX[] x);
    void updateRangeXyzAt(int index, TX[] x, TY[] y, TZ[] z);
    void updateRangeYAt(int index, TY[] y);
    void updateRangeZAt(int index, TZ[] z);
    void append(TX[] x, TY[] y, TZ[] z);
    void append(IValues<TX> x, IValues<TY> y, IValues<TZ> z);
    void insertRange(int index, IValues<TX> x, IValues<TY> y, IValues<TZ> z);
    void updateRangeXAt(int index, IValues<TX> x);
    void updateRangeXyzAt(int index, IValues<TX> x, IValues<TY> y, IValues<TZ> z);
    void updateRangeYAt(int index, IValues<TY> y);
    void updateRangeZAt(int index, IValues<TZ> z);
    void insert(int index, TX x, TY y, TZ z);
    void removeAt(int index);
    /**
     * Takes an index and a count, unlike the startIndex and endIndex of
     * IXyyDataSeries.removeRange.
     */
    void removeRange(int index, int count);
    void updateXAt(int index, TX x);
    void updateXyzAt(int index, TX x, TY y, TZ z);
    void updateYAt(int index, TY y);
    void updateZAt(int index, TZ z);
}
