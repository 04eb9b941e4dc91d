/*
 * Keeps a chart data series as three parallel columns of x, y and z values. The x column, the lock
 * and the distribution calculator are inherited, while the y and z columns live here. Each
 * mutating method takes the write lock and changes the affected columns at the same index. It then
 * raises the change notification and, when x values changed, reports the new x state to the
 * distribution calculator. getWindowedYRange reads under the read lock, and the columns can be
 * rebuilt as growable lists or fixed-capacity FIFO buffers.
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

/**
 * Row i of the series is index i of each of the three columns, so every method that adds or
 * removes rows touches all three columns to keep their sizes equal.
 */
public class XyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
    extends
    XDataSeries<TX, TY> implements IXyzDataSeries<TX, TY, TZ>
{
	protected final Class<TZ>	zType;
	/**
	 * Reassigned by initColumns and initColumnsAsFifo, so a list obtained earlier from getYValues
	 * is no longer the series' column after either of those runs.
	 */
	private ISciList<TY>	yColumn;
	private ISciList<TZ>	zColumn;

	public XyzDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType)
	{
		// Uses the default calculator when the caller does not supply one.
		this(xType, yType, zType, new DefaultDataDistributionCalculator());
	}

	public XyzDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, IDataDistributionCalculator<TX> dataDistribution)
	{
		super(xType, yType, dataDistribution);
		this.zType = zType;

		// Starts with capacity 128, the same as initColumns, so both construction paths begin with
		// equal column setups.
		this.yColumn = SciListFactory.create(yType, 128);
		this.zColumn = SciListFactory.create(zType, 128);
	}

	@Override
	public void append(TX x, TY y, TZ z)
	{
		// The lock is released in the finally block, so an exception from a column add does not
		// leave the write lock held.
		lock.writeLock();
		try
		{
			xColumn.add(x);
			yColumn.add(y);
			zColumn.add(z);

			// The change notification is raised before the calculator sees the new x value.
			onDataSeriesChanged(1);

			// Only the x column and x value reach the calculator; y and z never affect the
			// distribution flags.
			dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void insertRange(int index, Iterable<TX> x, Iterable<TY> y, Iterable<TZ> z)
	{
		lock.writeLock();
		try
		{
			// An Iterable has no size, so the inserted count is the change in x column size. For
			// example, 10 rows before and 13 after passes 3 as the count.
			int xCount = xColumn.size();
			xColumn.addRange(index, x);
			int xCount2 = xColumn.size();
			yColumn.addRange(index, y);
			zColumn.addRange(index, z);

			// The same argument of 1 is passed whatever the number of inserted rows.
			onDataSeriesChanged(1);

			// The original x iterable is passed again after addRange has consumed it, so it must
			// be iterable more than once.
			dataDistributionCalculator.onInsertValues(xColumn, index, xCount2 - xCount, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeXAt(int index, Iterable<TX> x)
	{
		lock.writeLock();
		try
		{
			xColumn.setRange(index, x);

			onDataSeriesChanged(1);

			// The number of x values written is passed as the count.
			dataDistributionCalculator.onUpdateValues(xColumn, index, XyDataSeries.countOf(x), x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeXyzAt(int index, Iterable<TX> x, Iterable<TY> y, Iterable<TZ> z)
	{
		lock.writeLock();
		try
		{
			// Each column is overwritten from the same index, so the three sources should have
			// equal lengths to keep rows matched.
			xColumn.setRange(index, x);
			yColumn.setRange(index, y);
			zColumn.setRange(index, z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onUpdateValues(xColumn, index, XyDataSeries.countOf(x), x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeYAt(int index, Iterable<TY> y)
	{
		lock.writeLock();
		try
		{
			// No calculator call is made here, because the x values, and so their distribution,
			// are unchanged.
			yColumn.setRange(index, y);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeZAt(int index, Iterable<TZ> z)
	{
		lock.writeLock();
		try
		{
			zColumn.setRange(index, z);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void append(Iterable<TX> x, Iterable<TY> y, Iterable<TZ> z)
	{
		lock.writeLock();
		try
		{
			// The size before appending is the index of the first new row. For example, 5 existing
			// rows plus 3 appended gives a start index of 5 for the calculator.
			int xCount = xColumn.size();
			xColumn.addRange(x);
			yColumn.addRange(y);
			zColumn.addRange(z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onAppendValues(xColumn, xCount, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void insertRange(int index, TX[] x, TY[] y, TZ[] z)
	{
		lock.writeLock();
		try
		{
			int xCount = xColumn.size();
			xColumn.addRange(index, x);
			// The array overload also measures the size change instead of using x.length, which
			// keeps it in step with the Iterable overload.
			int xCount2 = xColumn.size();
			yColumn.addRange(index, y);
			zColumn.addRange(index, z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onInsertValues(xColumn, index, xCount2 - xCount, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeXAt(int index, TX[] x)
	{
		lock.writeLock();
		try
		{
			xColumn.setRange(index, x);

			onDataSeriesChanged(1);

			// With an array, the count is simply the array length.
			dataDistributionCalculator.onUpdateValues(xColumn, index, x.length, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeXyzAt(int index, TX[] x, TY[] y, TZ[] z)
	{
		lock.writeLock();
		try
		{
			xColumn.setRange(index, x);
			yColumn.setRange(index, y);
			zColumn.setRange(index, z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onUpdateValues(xColumn, index, x.length, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeYAt(int index, TY[] y)
	{
		lock.writeLock();
		try
		{
			yColumn.setRange(index, y);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeZAt(int index, TZ[] z)
	{
		lock.writeLock();
		try
		{
			zColumn.setRange(index, z);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void append(TX[] x, TY[] y, TZ[] z)
	{
		lock.writeLock();
		try
		{
			int xCount = xColumn.size();
			xColumn.addRange(x);
			yColumn.addRange(y);
			zColumn.addRange(z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onAppendValues(xColumn, xCount, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void append(IValues<TX> x, IValues<TY> y, IValues<TZ> z)
	{
		lock.writeLock();
		try
		{
			int xCount = xColumn.size();
			xColumn.addRange(x);
			yColumn.addRange(y);
			zColumn.addRange(z);

			onDataSeriesChanged(1);

			// For IValues input, the calculator receives the same start index computed before the
			// append.
			dataDistributionCalculator.onAppendValues(xColumn, xCount, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void insertRange(int index, IValues<TX> x, IValues<TY> y, IValues<TZ> z)
	{
		lock.writeLock();
		try
		{
			int xCount = xColumn.size();
			xColumn.addRange(index, x);
			int xCount2 = xColumn.size();
			yColumn.addRange(index, y);
			zColumn.addRange(index, z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onInsertValues(xColumn, index, xCount2 - xCount, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeXAt(int index, IValues<TX> x)
	{
		lock.writeLock();
		try
		{
			xColumn.setRange(index, x);

			onDataSeriesChanged(1);

			// IValues exposes size(), so the count comes straight from the source.
			dataDistributionCalculator.onUpdateValues(xColumn, index, x.size(), x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeXyzAt(int index, IValues<TX> x, IValues<TY> y, IValues<TZ> z)
	{
		lock.writeLock();
		try
		{
			xColumn.setRange(index, x);
			yColumn.setRange(index, y);
			zColumn.setRange(index, z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onUpdateValues(xColumn, index, x.size(), x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeYAt(int index, IValues<TY> y)
	{
		lock.writeLock();
		try
		{
			yColumn.setRange(index, y);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateRangeZAt(int index, IValues<TZ> z)
	{
		lock.writeLock();
		try
		{
			zColumn.setRange(index, z);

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
		// The parent clears the x column, and the y and z columns are cleared here so all three
		// stay the same length.
		super.clearColumns();

		yColumn.clear();
		zColumn.clear();
	}

	@Override
	public DataSeriesType getDataSeriesType()
	{
		return DataSeriesType.Xyz;
	}

	@Override
	public boolean getHasValues()
	{
		// Reports values only if all three columns are non-empty.
		return xColumn.size() > 0 && yColumn.size() > 0 && zColumn.size() > 0;
	}

	@Override
	public IRange<TY> getWindowedYRange(IndexRange dataRange, boolean shouldGetPositiveRangeOnly)
	{
		// The lower bound is clamped at 0 and the inclusive max becomes an exclusive end capped at
		// the row count. For example, range 2..7 over 5 rows gives left 2 and right 5.
		int left = Math.max(dataRange.getMin(), 0);
		// getCount is read before the read lock is taken.
		int right = Math.min(dataRange.getMax() + 1, getCount());
		
		// An empty range of the y type is created and then filled in by the column's min/max
		// search.
		IRange<TY> yRangeForXRange = RangeFactory.newRange(yType);
		lock.readLock();
		try
		{
			if (shouldGetPositiveRangeOnly)
			{
				// The positive-only variant delegates to getMinMaxPositive over the same window.
				yColumn.getMinMaxPositive(left, right, yRangeForXRange);
			}
			else
			{
				yColumn.getMinMax(left, right, yRangeForXRange);
			}
		}
		finally
		{
			lock.readUnlock();
		}
		return yRangeForXRange;
	}

	@Override
	public ISciList<TY> getYValues()
	{
		return this.yColumn;
	}

	public final Class<TZ> getZType()
	{
		return zType;
	}

	@Override
	public ISciList<TZ> getZValues()
	{
		return this.zColumn;
	}

	@Override
	protected void initColumns()
	{
		super.initColumns();

		// Recreates plain lists with the same 128 capacity the constructor uses.
		this.yColumn = SciListFactory.create(yType, 128);
		this.zColumn = SciListFactory.create(zType, 128);
	}

	@Override
	protected void initColumnsAsFifo(int fifoCapacity)
	{
		super.initColumnsAsFifo(fifoCapacity);

		// The y and z FIFO buffers use the same capacity passed to the parent for x, so all three
		// columns hold the same number of rows.
		this.yColumn = FifoBufferFactory.create(yType,fifoCapacity);
		this.zColumn = FifoBufferFactory.create(zType,fifoCapacity);
	}

	@Override
	public void insert(int index, TX x, TY y, TZ z)
	{
		lock.writeLock();
		try
		{
			xColumn.add(index, x);
			yColumn.add(index, y);
			zColumn.add(index, z);

			onDataSeriesChanged(1);

			// The single-value insert reports the index and the value, with no count.
			dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void removeAt(int index)
	{
		lock.writeLock();
		try
		{
			// The same index is removed from each column in turn, which keeps the rows aligned.
			xColumn.remove(index);
			yColumn.remove(index);
			zColumn.remove(index);

			onDataSeriesChanged(1);

			// Removals pass no index or values to the calculator; this call only signals that
			// values were removed.
			dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void removeRange(int index, int count)
	{
		lock.writeLock();
		try
		{
			// The same index and count are applied to all three columns.
			xColumn.removeRange(index, count);
			yColumn.removeRange(index, count);
			zColumn.removeRange(index, count);

			onDataSeriesChanged(1);

			dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateXAt(int index, TX x)
	{
		lock.writeLock();
		try
		{
			xColumn.set(index, x);

			onDataSeriesChanged(1);

			// Only updates that change x report to the calculator; updateYAt and updateZAt skip
			// it.
			dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateXyzAt(int index, TX x, TY y, TZ z)
	{
		lock.writeLock();
		try
		{
			xColumn.set(index, x);
			yColumn.set(index, y);
			zColumn.set(index, z);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateYAt(int index, TY y)
	{
		lock.writeLock();
		try
		{
			yColumn.set(index, y);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	public void updateZAt(int index, TZ z)
	{
		lock.writeLock();
		try
		{
			zColumn.set(index, z);

			onDataSeriesChanged(1);
		}
		finally
		{
			lock.writeUnlock();
		}
	}

	@Override
	protected void updateYRange(IRange<TY> currentRange)
	{
		// Finds the min and max over the whole y column, unlike getWindowedYRange which limits the
		// search to an index window; no lock is taken in this method.
		yColumn.getMinMax(currentRange);		
	}

}
