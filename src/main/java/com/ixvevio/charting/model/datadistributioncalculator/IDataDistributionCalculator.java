/*
 * Declares the hooks a data series calls on each change to its X column, so that the two
 * distribution flags, read through IDataDistributionProvider, match the data. There is one hook
 * per operation (append, insert, update) and per input form (single value, IValues, Iterable,
 * array). The range hooks also get the start index, and the insert and update range hooks also get
 * the count of affected values. Every hook receives the X list itself and the series'
 * acceptsUnsortedData setting.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.IDataDistributionProvider;
import com.ixvevio.data.model.ISciList;

/**
 * Keeps the sorted and evenly-spaced flags of a data series' X column up to date as values are
 * appended, inserted, updated or removed.
 */
public interface IDataDistributionCalculator<TX extends Comparable<TX>> extends IDataDistributionProvider {

    /**
     * Single-value hooks pass the value itself and, for insert and update, its index in
     * dataSeries.
     */
    void onAppendValue(ISciList<TX> dataSeries, TX value, boolean acceptsUnsortedData);

    void onInsertValue(ISciList<TX> dataSeries, int index, TX value, boolean acceptsUnsortedData);

    void onUpdateValue(ISciList<TX> dataSeries, int index, TX value, boolean acceptsUnsortedData);

    void onAppendValues(ISciList<TX> dataSeries, int startIndex, IValues<TX> range, boolean acceptsUnsortedData);

    void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, IValues<TX> range, boolean acceptsUnsortedData);

    void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, IValues<TX> range, boolean acceptsUnsortedData);

    void onAppendValues(ISciList<TX> dataSeries, int startIndex, Iterable<TX> enumerable, boolean acceptsUnsortedData);

    void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, Iterable<TX> enumerable, boolean acceptsUnsortedData);

    void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, Iterable<TX> enumerable, boolean acceptsUnsortedData);

    void onAppendValues(ISciList<TX> dataSeries, int startIndex, TX[] x, boolean acceptsUnsortedData);

    void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, TX[] x, boolean acceptsUnsortedData);

    void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, TX[] x, boolean acceptsUnsortedData);

    /**
     * Removing values from a sorted, evenly spaced column can leave a gap, so the spacing flag is
     * dropped; a sorted column stays sorted.
     */
    void updateDataDistributionFlagsWhenRemovedValues();

    /**
     * Back to the state of an empty series: sorted and evenly spaced.
     */
    void clear();
}
