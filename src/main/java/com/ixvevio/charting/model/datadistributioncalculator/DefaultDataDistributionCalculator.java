/*
 * Tracks whether a series' X values are sorted ascending and evenly spaced. It re-reads both facts
 * from the series after every append, insert or update, storing them in the inherited flags. An
 * ISmartList supplies the facts itself, and any other list is assumed to be neither sorted nor
 * evenly spaced. Unsorted data is rejected with an exception unless the caller accepts it.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.IDataDistributionProvider;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.ISmartList;

public final class DefaultDataDistributionCalculator<TX extends Comparable<TX>> extends BaseDataDistributionCalculator<TX> {

    /**
     * Every change callback ignores the index, count and new values and re-derives both flags from
     * the whole series. This holds for single values, IValues ranges, iterables and arrays alike,
     * so the result depends only on the series state after the change.
     */
    @Override
    public void onAppendValue(ISciList<TX> dataSeries, TX value, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onInsertValue(ISciList<TX> dataSeries, int index, TX value, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onUpdateValue(ISciList<TX> dataSeries, int index, TX value, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onAppendValues(ISciList<TX> dataSeries, int startIndex, IValues<TX> range, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, IValues<TX> range, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, IValues<TX> range, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onAppendValues(ISciList<TX> dataSeries, int startIndex, Iterable<TX> enumerable, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, Iterable<TX> enumerable, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, Iterable<TX> enumerable, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onAppendValues(ISciList<TX> dataSeries, int startIndex, TX[] x, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onInsertValues(ISciList<TX> dataSeries, int startIndex, int count, TX[] x, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    @Override
    public void onUpdateValues(ISciList<TX> dataSeries, int startIndex, int count, TX[] x, boolean acceptsUnsortedData) {
        applyDistribution(dataSeries, acceptsUnsortedData);
    }

    /**
     * Both flags start true, so before any change is reported the data counts as sorted and evenly
     * spaced.
     */
    public DefaultDataDistributionCalculator() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    private void applyDistribution(final ISciList<TX> dataSeries, final boolean acceptsUnsortedData) {

        boolean sortedAscending;
        boolean evenlySpaced;

        if (dataSeries instanceof ISmartList) {
            // A smart list tracks its own distribution, so its answers are taken as they are. The
            // cast relies on ISmartList being usable as an IDataDistributionProvider.
            IDataDistributionProvider distributionProvider = (ISmartList) dataSeries;

            evenlySpaced = distributionProvider.isDataEvenlySpaced();
            sortedAscending = distributionProvider.isDataSortedAscending();
        } else {
            // Any other list counts as unsorted, so with acceptsUnsortedData false every change to
            // such a series throws below.
            evenlySpaced = sortedAscending = false;
        }

        // The flags are stored before the check, so even when the exception is thrown the
        // calculator already reports the data as unsorted.
        dataEvenlySpaced = evenlySpaced;
        dataSortedAscending = sortedAscending;

        if (!dataSortedAscending && !acceptsUnsortedData) {
            throw new UnsupportedOperationException("Data has been changed to a DataSeries which is unsorted in the X-Direction. Unsorted data can have severe performance implications in IxveVio.\r\nFor maximum performance, please double-check that you are only inserting sorted data to IxveVio. Alternatively, to disable this warning and allow unsorted data, please call dataSeries.setAcceptsUnsortedData(true).");
        }
    }
}
