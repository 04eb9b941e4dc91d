/*
 * Extends the X,Y series with two more Y columns, high and low, held per point beside Y. Every
 * change method takes a point's Y, high and low values together, in overloads for single values,
 * Iterables, arrays and IValues. The update methods take no X, so a point's X stays as it is.
 * Removal is inherited from IXyDataSeries.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;

/**
 * An X,Y data series with a high and a low value per point.
 */
public interface IHlDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeries<TX, TY> {
    ISciList<TY> getHighValues();

    ISciList<TY> getLowValues();

    void append(TX xValue, TY yValue, TY hValue, TY lValue);
    void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> hValues, Iterable<TY> lValues);
    void append(TX[] xValues, TY[] yValues, TY[] hValues, TY[] lValues);
    void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> hValues, IValues<TY> lValues);
    void insert(int index, TX xValue, TY yValue, TY hValue, TY lValue);
    void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> hValues, Iterable<TY> lValues);
    void insertRange(int index, TX[] xValues, TY[] yValues, TY[] hValues, TY[] lValues);
    void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> hValues, IValues<TY> lValues);
    void update(int index, TY yValue, TY hValue, TY lValue);
    void update(int index, Iterable<TY> yValues, Iterable<TY> hValues, Iterable<TY> lValues);
    void update(int index, TY[] yValues, TY[] hValues, TY[] lValues);
    void update(int index, IValues<TY> yValues, IValues<TY> hValues, IValues<TY> lValues);
}
