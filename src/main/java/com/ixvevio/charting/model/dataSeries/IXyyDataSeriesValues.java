/*
 * Adds a second Y column, Y1, to the X and Y columns inherited from IXyDataSeriesValues.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

/**
 * A data series with an X and two Y values per point.
 */
public interface IXyyDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeriesValues<TX, TY> {
    ISciList<TY> getY1Values();
}
