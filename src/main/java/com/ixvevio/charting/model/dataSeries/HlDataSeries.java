/*
 * Stores a high/low series: alongside the inherited x and y columns it keeps a high column and a
 * low column, all index-aligned so that point i is made of the i-th entry of each. Each mutator
 * takes the write lock, changes the columns in a fixed order, fires onDataSeriesChanged and
 * releases the lock in finally even when a column throws. Appends, inserts and removals then
 * notify the data distribution calculator so its flags follow the x column; updates leave x
 * untouched and skip it. The y range comes from the lowest low and the highest high, not from the
 * y column, and storage is growable lists or bounded FIFO buffers depending on whether initColumns
 * or initColumnsAsFifo ran last.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.SciListFactory;

public class HlDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyDataSeries<TX, TY> implements IHlDataSeries<TX, TY>
{
    /**
     * Parallel to xColumn and yColumn; the field is reassigned by initColumns and
     * initColumnsAsFifo, so a list obtained earlier from getHighValues stops being the live column
     * after either runs.
     */
    private ISciList<TY> highValues;
    private ISciList<TY> lowValues;

    public HlDataSeries(Class<TX> xType, Class<TY> yType)
    {
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    public HlDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator)
    {
        super(xType, yType, dataDistributionCalculator);
        // Both extra columns start as growable lists with an initial capacity of 128, matching the
        // non-FIFO layout that initColumns recreates.
        highValues = SciListFactory.create(yType, 128);
        lowValues = SciListFactory.create(yType, 128);
    }

    /**
     * The calculator is called last so that it sees the x column already holding the new value;
     * every column gains exactly one entry, keeping the four sizes equal.
     */
    @Override
    public void append(TX xValue, TY yValue, TY hValue, TY lValue)
    {
        lock.writeLock();
        try
        {
            xColumn.add(xValue);
            yColumn.add(yValue);
            highValues.add(hValue);
            lowValues.add(lValue);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Each input sequence must hold the same number of values so the four columns stay
     * index-aligned after the bulk append.
     */
    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> hValues, Iterable<TY> lValues)
    {
        lock.writeLock();
        try
        {
            // Size before appending is the index of the first new point: with 10 points stored and
            // 3 appended, index is 10 and the new points sit at 10, 11 and 12, which is the start
            // passed to the calculator with the new x values.
            int index = this.xColumn.size();
            this.xColumn.addRange(xValues);
            this.yColumn.addRange(yValues);
            this.highValues.addRange(hValues);
            this.lowValues.addRange(lValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onAppendValues(this.xColumn, index, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Array overload of the bulk append, with the same order of steps and the same start-index
     * capture.
     */
    @Override
    public void append(TX[] xValues, TY[] yValues, TY[] hValues, TY[] lValues)
    {
        lock.writeLock();
        try
        {
            int index = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            highValues.addRange(hValues);
            lowValues.addRange(lValues);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, index, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * IValues overload of the bulk append, with the same order of steps and the same start-index
     * capture.
     */
    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> hValues, IValues<TY> lValues)
    {
        lock.writeLock();
        try
        {
            int index = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            highValues.addRange(hValues);
            lowValues.addRange(lValues);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, index, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * All four columns receive their value at the same index, so the entries after it shift
     * together and stay aligned.
     */
    @Override
    public void insert(int index, TX xValue, TY yValue, TY hValue, TY lValue)
    {
        lock.writeLock();
        try
        {
            xColumn.add(index, xValue);
            yColumn.add(index, yValue);
            highValues.add(index, hValue);
            lowValues.add(index, lValue);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, xValue, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    @Override
    public void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> hValues, Iterable<TY> lValues)
    {
        lock.writeLock();
        try
        {
            int oldCount = xColumn.size();
            xColumn.addRange(index, xValues);
            // The inserted count is measured from the growth of the x column, which works even
            // when the Iterable's length is unknown beforehand: 5 points before and 8 after gives
            // 3.
            int insertedCount = xColumn.size() - oldCount;
            yColumn.addRange(index, yValues);
            highValues.addRange(index, hValues);
            lowValues.addRange(index, lValues);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, insertedCount, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Array overload of insertRange; the count is again taken from the x column's growth rather
     * than from the array length.
     */
    @Override
    public void insertRange(int index, TX[] xValues, TY[] yValues, TY[] hValues, TY[] lValues)
    {
        lock.writeLock();
        try
        {
            int oldCount = xColumn.size();
            xColumn.addRange(index, xValues);
            int insertedCount = xColumn.size() - oldCount;
            yColumn.addRange(index, yValues);
            highValues.addRange(index, hValues);
            lowValues.addRange(index, lValues);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, insertedCount, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * IValues overload of insertRange with the same count measurement and calculator call.
     */
    @Override
    public void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> hValues, IValues<TY> lValues)
    {
        lock.writeLock();
        try
        {
            int oldCount = xColumn.size();
            xColumn.addRange(index, xValues);
            int insertedCount = xColumn.size() - oldCount;
            yColumn.addRange(index, yValues);
            highValues.addRange(index, hValues);
            lowValues.addRange(index, lValues);
            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, insertedCount, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * The calculator gets no index or value here, only a signal that values were removed, so it
     * has to refresh its flags on its own.
     */
    @Override
    public void removeAt(int index)
    {
        lock.writeLock();
        try
        {
            xColumn.remove(index);
            yColumn.remove(index);
            highValues.remove(index);
            lowValues.remove(index);
            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Removes the same index span from every column, so alignment holds as long as each column
     * accepts the same index and count.
     */
    @Override
    public void removeRange(int index, int count)
    {
        lock.writeLock();
        try
        {
            xColumn.removeRange(index, count);
            yColumn.removeRange(index, count);
            highValues.removeRange(index, count);
            lowValues.removeRange(index, count);
            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Only y, high and low change; x is left as it is, so the distribution calculator is not
     * notified.
     */
    @Override
    public void update(int index, TY yValue, TY hValue, TY lValue)
    {
        lock.writeLock();
        try
        {
            yColumn.set(index, yValue);
            highValues.set(index, hValue);
            lowValues.set(index, lValue);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Range update starting at index, writing each sequence over the existing entries of its
     * column; no column changes size.
     */
    @Override
    public void update(int index, Iterable<TY> yValues, Iterable<TY> hValues, Iterable<TY> lValues)
    {
        lock.writeLock();
        try
        {
            yColumn.setRange(index, yValues);
            highValues.setRange(index, hValues);
            lowValues.setRange(index, lValues);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    @Override
    public void update(int index, TY[] yValues, TY[] hValues, TY[] lValues)
    {
        lock.writeLock();
        try
        {
            yColumn.setRange(index, yValues);
            highValues.setRange(index, hValues);
            lowValues.setRange(index, lValues);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    @Override
    public void update(int index, IValues<TY> yValues, IValues<TY> hValues, IValues<TY> lValues)
    {
        lock.writeLock();
        try
        {
            yColumn.setRange(index, yValues);
            highValues.setRange(index, hValues);
            lowValues.setRange(index, lValues);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    @Override
    protected void clearColumns()
    {
        // Inherited columns are cleared first, then the two extra ones, leaving all columns empty
        // together.
        super.clearColumns();
        highValues.clear();
        lowValues.clear();
    }

    @Override
    public DataSeriesType getDataSeriesType()
    {
        return DataSeriesType.Hl;
    }
    
    /**
     * Sets yRange to span from the minimum of the low column to the maximum of the high column;
     * lows 3, 1, 4 with highs 9, 7, 8 give 1..9, whatever the y column holds.
     */
    @Override
    protected void updateYRange(IRange<TY> yRange)
    {
        final TY maximum = highValues.getMaximum();
        @SuppressWarnings("unchecked")
        IRange<TY> spreadMinMaxRange = yRange;
        spreadMinMaxRange.setMinMax(lowValues.getMinimum(), maximum);
    }

    /**
     * Reports values only when the base series does and both extra columns are non-empty.
     */
    @Override
    public boolean getHasValues()
    {
        return super.getHasValues() && this.highValues.size() > 0 && this.lowValues.size() > 0;
    }

    @Override
    public ISciList<TY> getHighValues()
    {
        return highValues;
    }

    @Override
    public ISciList<TY> getLowValues()
    {
        return lowValues;
    }

    /**
     * Recreates the extra columns as fresh 128-capacity lists, in step with the base columns
     * rebuilt by super.
     */
    @Override
    protected void initColumns()
    {
        super.initColumns();
        highValues = SciListFactory.create(yType, 128);
        lowValues = SciListFactory.create(yType, 128);
    }

    /**
     * Swaps the extra columns for FIFO buffers of the same capacity as the base columns, so all
     * columns stay bounded to the same size.
     */
    @Override
    protected void initColumnsAsFifo(int capacity)
    {
        super.initColumnsAsFifo(capacity);
        highValues = FifoBufferFactory.create(yType, capacity);
        lowValues = FifoBufferFactory.create(yType, capacity);
    }
}
