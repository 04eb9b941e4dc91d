/*
 * Reports a data distribution set by the caller rather than one derived from the series. Every
 * change callback is a no-op, so the sorted and evenly spaced flags change only through the two
 * setters. Unlike the default calculator, it never rejects unsorted data, whatever
 * acceptsUnsortedData says.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;

public class UserDefinedDistributionCalculator<TX extends Comparable<TX>> extends BaseDataDistributionCalculator<TX> {

    /**
     * Ignores the change, so the flags keep whatever the constructor or setters last gave them,
     * even if the new value breaks the declared order or spacing.
     */
    @Override
    public void onAppendValue(ISciList<TX> dataSeries, TX value, boolean acceptsUnsortedData) {
    }

    @Override
    public void onInsertValue(ISciList<TX> dataSeries, int index, TX value, boolean acceptsUnsortedData) {
    }

    @Override
    public void onUpdateValue(ISciList<TX> dataSeries, int index, TX value, boolean acceptsUnsortedData) {
    }

    @Override
    public void onAppendValues(ISciList<TX> dataSeries, int startIndex, IValues<TX> range, boolean acceptsUnsortedData) {
    }

    @Override
    public void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, IValues<TX> range, boolean acceptsUnsortedData) {
    }

    @Override
    public void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, IValues<TX> range, boolean acceptsUnsortedData) {
    }

    @Override
    public void onAppendValues(ISciList<TX> dataSeries, int startIndex, Iterable<TX> enumerable, boolean acceptsUnsortedData) {
    }

    @Override
    public void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, Iterable<TX> enumerable, boolean acceptsUnsortedData) {
    }

    @Override
    public void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, Iterable<TX> enumerable, boolean acceptsUnsortedData) {
    }

    @Override
    public void onAppendValues(ISciList<TX> dataSeries, int startIndex, TX[] x, boolean acceptsUnsortedData) {
    }

    @Override
    public void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, TX[] x, boolean acceptsUnsortedData) {
    }

    @Override
    public void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, TX[] x, boolean acceptsUnsortedData) {
    }

    /**
     * Starts as sorted ascending and evenly spaced until a setter says otherwise.
     */
    public UserDefinedDistributionCalculator() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    /**
     * Stores the flag as given, with no check against the actual series and no change
     * notification.
     */
    public final void setDataEvenlySpaced(final boolean dataEvenlySpaced) {
        this.dataEvenlySpaced = dataEvenlySpaced;
    }

    /**
     * Works like the spacing setter; a false value is not checked against acceptsUnsortedData
     * here.
     */
    public final void setDataSortedAscending(final boolean dataSortedAscending) {
        this.dataSortedAscending = dataSortedAscending;
    }
}
