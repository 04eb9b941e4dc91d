/*
 * Stores open/high/low/close series: an x column plus four y-typed columns kept index-aligned,
 * with the close column also exposed as the series' y values. Mutators share one pattern: take the
 * write lock, change x and the four columns in a fixed order, fire onDataSeriesChanged, then
 * notify the data distribution calculator when x changed, releasing the lock in finally.
 * getWindowedYRange reads under the read lock and merges the high and low bounds for an index
 * window, while updateYRange spans the whole series from lowest low to highest high. Column
 * storage is growable lists by default, or bounded FIFO buffers after initColumnsAsFifo.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;

public class OhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends
        XDataSeries<TX, TY>
        implements
        IOhlcDataSeries<TX, TY>, IXyDataSeriesValues<TX, TY>
{
    /**
     * Open and close are stored and returned but neither y-range computation reads them; only high
     * and low decide the vertical extent.
     */
    private ISciList<TY> openValues;
    private ISciList<TY> highValues;
    private ISciList<TY> lowValues;
    private ISciList<TY> closeValues;

    public OhlcDataSeries(Class<TX> xType, Class<TY> yType)
    {
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    /**
     * All four columns start as growable lists with an initial capacity of 128, the same layout
     * initColumns recreates later.
     */
    public OhlcDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator)
    {
        super(xType, yType, dataDistributionCalculator);
        this.openValues = SciListFactory.create(yType, 128);
        this.highValues = SciListFactory.create(yType, 128);
        this.lowValues = SciListFactory.create(yType, 128);
        this.closeValues = SciListFactory.create(yType, 128);
    }

    /**
     * Appends one bar to x and the four value columns, then calls the calculator last so that it
     * sees the x column already holding the new value.
     */
    @Override
    public void append(TX xValue, TY open, TY high, TY low, TY close)
    {
        lock.writeLock();
        try
        {
            this.xColumn.add(xValue);
            this.openValues.add(open);
            this.highValues.add(high);
            this.lowValues.add(low);
            this.closeValues.add(close);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Each input sequence must hold the same number of values, otherwise the x column and the four
     * value columns no longer line up by index.
     */
    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues)
    {
        lock.writeLock();
        try
        {
            // Size before appending marks the first new bar: with 20 bars stored and 5 appended,
            // index is 20 and the calculator receives that start together with the new x values.
            int index = this.xColumn.size();
            this.xColumn.addRange(xValues);
            this.openValues.addRange(openValues);
            this.highValues.addRange(highValues);
            this.lowValues.addRange(lowValues);
            this.closeValues.addRange(closeValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onAppendValues(this.xColumn, index, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Array overload of the bulk append, with the same order of steps and start-index capture.
     */
    @Override
    public void append(TX[] xValues, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues)
    {
        lock.writeLock();
        try
        {
            int index = this.xColumn.size();
            this.xColumn.addRange(xValues);
            this.openValues.addRange(openValues);
            this.highValues.addRange(highValues);
            this.lowValues.addRange(lowValues);
            this.closeValues.addRange(closeValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onAppendValues(this.xColumn, index, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * IValues overload of the bulk append, with the same order of steps and start-index capture.
     */
    @Override
    public void append(IValues<TX> xValues, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues)
    {
        lock.writeLock();
        try
        {
            int index = this.xColumn.size();
            this.xColumn.addRange(xValues);
            this.openValues.addRange(openValues);
            this.highValues.addRange(highValues);
            this.lowValues.addRange(lowValues);
            this.closeValues.addRange(closeValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onAppendValues(this.xColumn, index, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    @Override
    protected void clearColumns()
    {
        // Base columns are cleared through super first, then the four value columns, so every
        // column ends up empty together.
        super.clearColumns();
        this.openValues.clear();
        this.highValues.clear();
        this.lowValues.clear();
        this.closeValues.clear();
    }

    @Override
    public ISciList<TY> getCloseValues()
    {
        return closeValues;
    }

    @Override
    public DataSeriesType getDataSeriesType()
    {
        return DataSeriesType.Ohlc;
    }

    /**
     * True only when the base series has values and every one of the four value columns is
     * non-empty.
     */
    @Override
    public boolean getHasValues()
    {
        return super.getHasValues()
                && this.openValues.size() > 0
                && this.highValues.size() > 0
                && this.lowValues.size() > 0
                && this.closeValues.size() > 0;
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

    @Override
    public ISciList<TY> getOpenValues()
    {
        return openValues;
    }

    /**
     * Computes the y extent of the bars in an inclusive index window by merging the bounds of the
     * high column with those of the low column; open and close are not consulted.
     */
    @Override
    public IRange<TY> getWindowedYRange(IndexRange indexRange, boolean sharedAxisInLogarithmicScale)
    {
        // The window is clamped to the stored data and turned into a half-open range: indexRange
        // 2..5 with 4 bars gives start 2 and end min(6, 4) = 4, so bars 2 and 3 are scanned.
        final int start = Math.max(indexRange.getMin(), 0);
        final int end = Math.min(indexRange.getMax() + 1, this.getCount());
        // A new range object per call, so the caller owns the result and nothing is shared between
        // calls.
        IRange<TY> yRange = RangeFactory.newRange(yType);

        lock.readLock();
        try
        {
            // range of the high values, then merged with the range of the low values
            TY yMin, yMax;
            // On a shared logarithmic axis the positive-only variants are used for both columns;
            // otherwise plain min/max is taken.
            if (sharedAxisInLogarithmicScale)
            {
                // Each getMinMax call writes into yRange, so the high bounds are copied out before
                // the low column fills the same object.
                this.highValues.getMinMaxPositive(start, end, yRange);
                yMin = yRange.getMin();
                yMax = yRange.getMax();
                this.lowValues.getMinMaxPositive(start, end, yRange);
            }
            else
            {
                this.highValues.getMinMax(start, end, yRange);
                yMin = yRange.getMin();
                yMax = yRange.getMax();
                this.lowValues.getMinMax(start, end, yRange);
            }
            // Merges the saved high bounds back in: lows spanning 2..6 and highs spanning 5..10
            // yield 2..10.
            yRange.union(yMin, yMax);
        }
        finally
        {
            lock.readUnlock();
        }
        return yRange;
    }

    /**
     * The close column doubles as the y values, so consumers that read this series as plain x/y
     * see closing prices.
     */
    @Override
    public ISciList<TY> getYValues()
    {
        return closeValues;
    }

    @Override
    protected void initColumns()
    {
        // Recreates the four value columns as fresh 128-capacity lists, in step with the base
        // columns rebuilt by super.
        super.initColumns();
        this.openValues = SciListFactory.create(yType, 128);
        this.highValues = SciListFactory.create(yType, 128);
        this.lowValues = SciListFactory.create(yType, 128);
        this.closeValues = SciListFactory.create(yType, 128);
    }

    @Override
    protected void initColumnsAsFifo(int capacity)
    {
        // Swaps all four value columns for FIFO buffers of the same capacity as the base columns,
        // so every column stays bounded to the same size.
        super.initColumnsAsFifo(capacity);
        this.openValues = FifoBufferFactory.create(yType, capacity);
        this.highValues = FifoBufferFactory.create(yType, capacity);
        this.lowValues = FifoBufferFactory.create(yType, capacity);
        this.closeValues = FifoBufferFactory.create(yType, capacity);

    }

    /**
     * Inserting at the same index in every column shifts the later bars together; the calculator
     * is told the index and the x value after the columns already hold it.
     */
    @Override
    public void insert(int index, TX xValue, TY open, TY high, TY low, TY close)
    {
        lock.writeLock();
        try
        {
            this.xColumn.add(index, xValue);
            this.openValues.add(index, open);
            this.highValues.add(index, high);
            this.lowValues.add(index, low);
            this.closeValues.add(index, close);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onInsertValue(xColumn, index, xValue, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    @Override
    public void insertRange(int index, Iterable<TX> xValues, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues)
    {
        lock.writeLock();
        try
        {
            int oldCount = this.xColumn.size();
            this.xColumn.addRange(index, xValues);
            // The inserted count is the growth of the x column, so an Iterable of unknown length
            // still yields it: 12 bars before and 15 after gives 3.
            int insertedCount = this.xColumn.size() - oldCount;
            this.openValues.addRange(index, openValues);
            this.highValues.addRange(index, highValues);
            this.lowValues.addRange(index, lowValues);
            this.closeValues.addRange(index, closeValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onInsertValues(xColumn, index, insertedCount, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Array overload of insertRange; the count again comes from the x column's growth, not the
     * array length.
     */
    @Override
    public void insertRange(int index, TX[] xValues, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues)
    {
        lock.writeLock();
        try
        {
            int oldCount = this.xColumn.size();
            this.xColumn.addRange(index, xValues);
            int insertedCount = this.xColumn.size() - oldCount;
            this.openValues.addRange(index, openValues);
            this.highValues.addRange(index, highValues);
            this.lowValues.addRange(index, lowValues);
            this.closeValues.addRange(index, closeValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onInsertValues(xColumn, index, insertedCount, xValues, getAcceptsUnsortedData());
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
    public void insertRange(int index, IValues<TX> xValues, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues)
    {
        lock.writeLock();
        try
        {
            int oldCount = this.xColumn.size();
            this.xColumn.addRange(index, xValues);
            int insertedCount = this.xColumn.size() - oldCount;
            this.openValues.addRange(index, openValues);
            this.highValues.addRange(index, highValues);
            this.lowValues.addRange(index, lowValues);
            this.closeValues.addRange(index, closeValues);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.onInsertValues(xColumn, index, insertedCount, xValues, getAcceptsUnsortedData());
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * The calculator receives only a removal signal, without an index or value, and refreshes its
     * flags from that.
     */
    @Override
    public void removeAt(int index)
    {
        lock.writeLock();
        try
        {
            this.xColumn.remove(index);
            this.openValues.remove(index);
            this.highValues.remove(index);
            this.lowValues.remove(index);
            this.closeValues.remove(index);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Removes the same span from x and all four value columns so the remaining bars stay aligned.
     */
    @Override
    public void removeRange(int index, int count)
    {
        lock.writeLock();
        try
        {
            this.xColumn.removeRange(index, count);
            this.openValues.removeRange(index, count);
            this.highValues.removeRange(index, count);
            this.lowValues.removeRange(index, count);
            this.closeValues.removeRange(index, count);
            onDataSeriesChanged(1);
            this.dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Replaces one bar's four values in place; x is untouched, so the distribution calculator is
     * not involved.
     */
    @Override
    public void update(int index, TY open, TY high, TY low, TY close)
    {
        lock.writeLock();

        try
        {
            this.openValues.set(index, open);
            this.highValues.set(index, high);
            this.lowValues.set(index, low);
            this.closeValues.set(index, close);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Range update from index, writing each sequence over existing entries of its column without
     * changing any column's size.
     */
    @Override
    public void update(int index, Iterable<TY> openValues, Iterable<TY> highValues, Iterable<TY> lowValues, Iterable<TY> closeValues)
    {
        lock.writeLock();

        try
        {
            this.openValues.setRange(index, openValues);
            this.highValues.setRange(index, highValues);
            this.lowValues.setRange(index, lowValues);
            this.closeValues.setRange(index, closeValues);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Array overload of the range update, following the same column order.
     */
    @Override
    public void update(int index, TY[] openValues, TY[] highValues, TY[] lowValues, TY[] closeValues)
    {
        lock.writeLock();

        try
        {
            this.openValues.setRange(index, openValues);
            this.highValues.setRange(index, highValues);
            this.lowValues.setRange(index, lowValues);
            this.closeValues.setRange(index, closeValues);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * IValues overload of the range update, following the same column order.
     */
    @Override
    public void update(int index, IValues<TY> openValues, IValues<TY> highValues, IValues<TY> lowValues, IValues<TY> closeValues)
    {
        lock.writeLock();

        try
        {
            this.openValues.setRange(index, openValues);
            this.highValues.setRange(index, highValues);
            this.lowValues.setRange(index, lowValues);
            this.closeValues.setRange(index, closeValues);
            onDataSeriesChanged(1);
        }
        finally
        {
            lock.writeUnlock();
        }
    }

    /**
     * Whole-series y range from the minimum low to the maximum high: lows 4, 2, 5 with highs 8, 9,
     * 7 give 2..9, regardless of the open and close values.
     */
    @Override
    protected void updateYRange(IRange<TY> yRange)
    {
        final TY maximum = highValues.getMaximum();
        @SuppressWarnings("unchecked")
        IRange<TY> spreadMinMaxRange = yRange;
        spreadMinMaxRange.setMinMax(lowValues.getMinimum(), maximum);
    }
}
