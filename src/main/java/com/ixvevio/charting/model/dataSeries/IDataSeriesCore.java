/*
 * Lets code that does not know TX and TY still lock, observe, name, count, clear and inspect a
 * series. The two change constants are the values passed to IDataSeriesObserver. FIFO capacity is
 * an Integer, so null is a possible value.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.utility.IReadWriteLock;

/**
 * The part of a data series that does not depend on its value types.
 */
public interface IDataSeriesCore {
    /** Values were appended, inserted, updated or removed. */
    int DATA_CHANGED = 1;
    /** The series was cleared. */
    int DATA_CLEARED = 2;

    IReadWriteLock getLock();

    void addObserver(IDataSeriesObserver observer);

    void removeObserver(IDataSeriesObserver observer);

    String getSeriesName();

    void setSeriesName(String seriesName);

    DataSeriesType getDataSeriesType();

    int getCount();

    /**
     * In DataSeries this is getCount() > 0.
     */
    boolean getHasValues();

    void clear();

    void clear(boolean keepStorage);

    boolean getAcceptsUnsortedData();

    void setAcceptsUnsortedData(boolean acceptsUnsortedData);

    boolean isFifo();

    Integer getFifoCapacity();

    void setFifoCapacity(Integer fifoCapacity);

    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();
}
