/*
 * Adds only the X column as a list; IOhlcDataSeriesValues builds its Y columns on top.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISmartList;

/**
 * A data series with one X value per point.
 */
public interface IXDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeries<TX, TY> {
    ISmartList<TX> getXValues();
}
