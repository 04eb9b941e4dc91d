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
 * An XDataSeries that keeps one Y column next to the X column held by the base class. Index i of
 * yColumn belongs to index i of xColumn, so every method that adds or removes X values must add or
 * remove the same count of Y values.
 */
public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY>
    implements IXyDataSeries<TX, TY> {

  /**
   * Replaced wholesale by initColumns and initColumnsAsFifo, so callers that cached the list from
   * getYValues may hold a stale instance after a re-init.
   */
  protected ISciList<TY> yColumn;

  /**
   * Creates the instance of the XyDataSeries class with the specified xy types
   *
   * @param xType the x-type
   * @param yType the y-type
   */
  public XyDataSeries(Class<TX> xType, Class<TY> yType) {
    // Uses the default calculator; the other constructor accepts a custom one.
    this(xType, yType, new DefaultDataDistributionCalculator());
  }

  /**
   * Creates the instance of the XyDataSeries class with the specified xy types
   *
   * @param xType the x-type
   * @param yType the y-type
   * @param dataDistributionCalculator the see {@link IDataDistributionCalculator}
   */
  public XyDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
    super(xType, yType, dataDistributionCalculator);
    // Starts as a growable list with an initial capacity of 128; initColumnsAsFifo later swaps it
    // for a ring buffer of a fixed size.
    yColumn = SciListFactory.create(yType, 128);
  }

  /**
   * Appends a series of values as multiple vectors. x and y values vectors must have equal length
   *
   * @param xValues the x-values range
   * @param yValues the y-values range
   */
  @Override
  public void append(IValues<TX> xValues, IValues<TY> yValues) {
    // X and Y are both changed under the write lock, so readers never see the columns with
    // different lengths.
    lock.writeLock();
    try {
      // Taken before adding so the calculator knows where the new values begin. For example, with
      // 10 points already present, oldCount is 10 and the appended block starts at index 10.
      int oldCount = this.xColumn.size();
      this.xColumn.addRange(xValues);
      this.yColumn.addRange(yValues);
      // Listeners are notified before the calculator updates its flags; both calls still run under
      // the write lock.
      onDataSeriesChanged(1);
      // The calculator is told about X values only, because the distribution flags describe X
      // ordering and spacing and do not depend on Y.
      dataDistributionCalculator.onAppendValues(this.xColumn, oldCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Appends a series of values as multiple collection. x and y values vectors must have equal length
   *
   * @param xValues the x-values range
   * @param yValues the y-values range
   */
  @Override
  public void append(Iterable<TX> xValues, Iterable<TY> yValues) {
    lock.writeLock();
    try {
      // Same start offset as the IValues overload, since an Iterable gives no size up front.
      int oldCount = this.xColumn.size();
      this.xColumn.addRange(xValues);
      this.yColumn.addRange(yValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onAppendValues(this.xColumn, oldCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Appends a series of values as multiple vectors. x and y values vectors must have equal length
   *
   * @param xValues the x-values range
   * @param yValues the y-values range
   */
  @Override
  public void append(TX[] xValues, TY[] yValues) {
    lock.writeLock();
    try {
      int oldCount = this.xColumn.size();
      this.xColumn.addRange(xValues);
      this.yColumn.addRange(yValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onAppendValues(this.xColumn, oldCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Appends a point-value to a series
   *
   * @param xValue the x-value
   * @param yValue the y-value
   */
  @Override
  public void append(TX xValue, TY yValue) {
    lock.writeLock();
    try {
      // X is added first and Y second; if the second add throws, the columns end up one apart in
      // length.
      this.xColumn.add(xValue);
      this.yColumn.add(yValue);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onAppendValue(this.xColumn, xValue, this.getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Inserts x and y value ranges to a DataSeries at the specified position
   *
   * @param index the index of the first item in the newly added range
   * @param xValues the x-values range
   * @param yValues the y-values range
   */
  @Override
  public void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues) {
    lock.writeLock();
    try {
      // Values at index and later shift right by the count of inserted values in both columns.
      xColumn.addRange(index, xValues);
      yColumn.addRange(index, yValues);
      onDataSeriesChanged(1);
      // The inserted count comes from xValues.size(), whereas the Iterable overload measures the
      // change in column size.
      dataDistributionCalculator.onInsertValues(xColumn, index, xValues.size(), xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in the collection to be have the changes applied
   * @param yValues the values with the changes.
   */
  @Override
  public void updateRangeYAt(int index, IValues<TY> yValues) {
    lock.writeLock();
    try {
      // Only Y changes, so the X distribution calculator is not notified.
      this.yColumn.setRange(index, yValues);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the XValues range at the specified index
   *
   * @param index the index of the first {@link TX} item in the collection to be have the changes applied
   * @param xValues the values with the changes.
   */
  @Override
  public void updateRangeXAt(int index, IValues<TX> xValues) {
    lock.writeLock();
    try {
      xColumn.setRange(index, xValues);
      onDataSeriesChanged(1);
      // Passes the count of values written, so the calculator can recheck sorting around the
      // changed block.
      dataDistributionCalculator.onUpdateValues(xColumn, index, xValues.size(), xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the XValues and YValues ranges at the specified index
   *
   * @param index the index of the first [TX, TY] item pair in the collection to be have the changes applied
   * @param xValues the x-values range
   * @param yValues the y-values range
   */
  @Override
  public void updateRangeXyAt(int index, IValues<TX> xValues, IValues<TY> yValues) {
    lock.writeLock();
    try {
      this.xColumn.setRange(index, xValues);
      this.yColumn.setRange(index, yValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, xValues.size(), xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Inserts a {@link java.util.Collection<TX>}, {@link java.util.Collection<TY>} to a DataSeries at the specified position
   *
   * @param index the index of the first {@link TX} item in the the collection
   * @param xValues the x-values {@link java.util.Collection<TX>}
   * @param yValues the y-values {@link java.util.Collection<TY>}
   */
  @Override
  public void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues) {
    lock.writeLock();
    try {
      // An Iterable has no size, so the inserted count is derived from the column growth. For
      // example, 20 before and 25 after gives insertedItems = 5.
      int oldCount = xColumn.size();
      xColumn.addRange(index, xValues);
      int insertedItems = xColumn.size() - oldCount;
      yColumn.addRange(index, yValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onInsertValues(xColumn, index, insertedItems, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in the collection to be have the changes applied
   * @param yValues the collection with the changes.
   */
  @Override
  public void updateRangeYAt(int index, Iterable<TY> yValues) {
    lock.writeLock();
    try {
      this.yColumn.setRange(index, yValues);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the XValues range at the specified index
   *
   * @param index the index of the first {@link TX} item in the collection to be have the changes applied
   * @param xValues the collection with the changes.
   */
  @Override
  public void updateRangeXAt(int index, Iterable<TX> xValues) {
    lock.writeLock();
    try {
      xColumn.setRange(index, xValues);
      // deltaCount is the number of values written, which goes to the calculator as the count.
      int deltaCount = countOf(xValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, deltaCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the XValues and YValues ranges at the specified index
   *
   * @param index the index of the first [TX, TY] item pair in the collection to be have the changes applied
   * @param xValues the x-values collection
   * @param yValues the y-values collection
   */
  @Override
  public void updateRangeXyAt(int index, Iterable<TX> xValues, Iterable<TY> yValues) {
    lock.writeLock();
    try {
      this.xColumn.setRange(index, xValues);
      // The number of X values written.
      int deltaCount = countOf(xValues);
      this.yColumn.setRange(index, yValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, deltaCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Inserts a vector of TX values, vector of TY values to a DataSeries at the specified position
   *
   * @param index the index of the first item in the newly added range
   * @param xValues the vector of {@link TX} values
   * @param yValues the vector of {@link TY} values
   */
  @Override
  public void insertRange(int index, TX[] xValues, TY[] yValues) {
    lock.writeLock();
    try {
      xColumn.addRange(index, xValues);
      yColumn.addRange(index, yValues);
      onDataSeriesChanged(1);
      // Array overloads take the count straight from the array length.
      dataDistributionCalculator.onInsertValues(xColumn, index, xValues.length, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in the collection to be have the changes applied
   * @param yValues the collection with the changes.
   */
  @Override
  public void updateRangeYAt(int index, TY[] yValues) {
    lock.writeLock();
    try {
      this.yColumn.setRange(index, yValues);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the XValues range at the specified index
   *
   * @param index the index of the first {@link TX} item in the collection to be have the changes applied
   * @param xValues the collection with the changes.
   */
  @Override
  public void updateRangeXAt(int index, TX[] xValues) {
    lock.writeLock();
    try {
      xColumn.setRange(index, xValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, xValues.length, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the XValues and YValues ranges at the specified index
   *
   * @param index the index of the first [TX, TY] item pair in the collection to be have the changes applied
   * @param xValues the x-values collection
   * @param yValues the y-values collection
   */
  @Override
  public void updateRangeXyAt(int index, TX[] xValues, TY[] yValues) {
    lock.writeLock();
    try {
      this.xColumn.setRange(index, xValues);
      this.yColumn.setRange(index, yValues);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, xValues.length, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Clears the X column through the base class, then clears the Y column, so both end up empty
   * together.
   */
  @Override
  protected void clearColumns() {
    // Base class clears X and any shared state first.
    super.clearColumns();
    yColumn.clear();
  }

  @Override
  public DataSeriesType getDataSeriesType() {
    return DataSeriesType.Xy;
  }

  /**
   * Get a value defining whether the series has values in it
   *
   * @return True if there are any values in the series, false otherwise
   */
  @Override
  public boolean getHasValues() {
    // Needs both columns to be non-empty; an empty Y column reports no values even if X has data.
    return super.getHasValues() && yColumn.size() > 0;
  }

  /**
   * Returns the Y-Range of the values within the specified index range. A positive-only range
   * returns only positive values
   *
   * @param visibleRange the {@link com.ixvevio.data.model.IndexRange} as byVisibleRange
   * @param positiveOnly if true only positive values are taken into account
   * @return the {@link com.ixvevio.data.model.IRange<TY>} Y-range
   */
  @Override
  public IRange<TY> getWindowedYRange(IndexRange visibleRange, boolean positiveOnly) {
    // Clamps the visible index window to the data. The max bound is made exclusive with +1 and
    // capped at the count. For example, window [-3, 99] on 50 points gives min 0 and max 50.
    int min = Math.max(visibleRange.getMin(), 0);
    int max = Math.min(visibleRange.getMax() + 1, getCount());
    // A fresh range object per call, so callers may keep or change the result.
    IRange<TY> range = RangeFactory.newRange(yType);
    // A read lock is enough; it stops writers from resizing the columns during the scan.
    lock.readLock();
    try {
      if (positiveOnly) {
        // Skips values that are not positive, as needed for logarithmic axes.
        yColumn.getMinMaxPositive(min, max, range);
      } else {
        yColumn.getMinMax(min, max, range);
      }
    } finally {
      lock.readUnlock();
    }
    return range;
  }

  /**
   * Gets the Y-values collection
   */
  @Override
  public ISciList<TY> getYValues() {
    // Returns the live column, not a copy; changes through it bypass the lock and the change
    // notification.
    return yColumn;
  }

  /**
   * Recreates the Y column as a growable list to match the X column rebuilt by the base class.
   */
  @Override
  protected void initColumns() {
    super.initColumns();
    yColumn = SciListFactory.create(yType, 128);
  }

  /**
   * The Y ring buffer has the same ringSize as X, so the oldest points are dropped from both in
   * step.
   */
  @Override
  protected void initColumnsAsFifo(int ringSize) {
    super.initColumnsAsFifo(ringSize);
    yColumn = FifoBufferFactory.create(this.yType, ringSize);
  }

  /**
   * Inserts the value to a DataSeries at the specified position
   *
   * @param index the index where the item should be inserted
   * @param xValue the X-value
   * @param yValue the Y-value
   */
  @Override
  public void insert(int index, TX xValue, TY yValue) {
    lock.writeLock();
    try {
      this.xColumn.add(index, xValue);
      this.yColumn.add(index, yValue);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onInsertValue(this.xColumn, index, xValue, this.getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Removes the [TX, TY] item at the specified index
   *
   * @param index the index of the pair to remove
   */
  @Override
  public void removeAt(int index) {
    lock.writeLock();
    try {
      this.xColumn.remove(index);
      this.yColumn.remove(index);
      onDataSeriesChanged(1);
      // Removal cannot make sorted data unsorted, so only the flags are updated and no values are
      // passed.
      dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Removes a range of [TX, TY] items at the specified start and end index
   *
   * @param startIndex The starting part of the range (inclusive) to remove
   * @param endIndex The ending part of the range (inclusive) to remove
   */
  @Override
  public void removeRange(int startIndex, int endIndex) {
    lock.writeLock();
    try {
      // Both indices are inclusive, as the javadoc states, and the same range is removed from both
      // columns.
      xColumn.removeRange(startIndex, endIndex);
      yColumn.removeRange(startIndex, endIndex);
      onDataSeriesChanged(1);
      dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues and YValues ranges at the specified index
   *
   * @param index the index of the first {@link TX} item in XValues to be have the changes applied
   * @param xValue the XValue
   * @param yValue the YValue
   */
  @Override
  public void updateXyAt(int index, TX xValue, TY yValue) {
    lock.writeLock();
    try {
      this.xColumn.set(index, xValue);
      this.yColumn.set(index, yValue);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValue(xColumn, index, xValue, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues at the specified index
   *
   * @param index the index of the first {@link TX} item in XValues to be have the changes applied
   * @param xValue the XValue
   */
  @Override
  public void updateXAt(int index, TX xValue) {
    lock.writeLock();
    try {
      xColumn.set(index, xValue);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValue(xColumn, index, xValue, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in YValues to be have the changes applied
   * @param yValue the YValue
   */
  @Override
  public void updateYAt(int index, TY yValue) {
    lock.writeLock();
    try {
      // Only Y changes, so the X distribution flags stay valid and the calculator is not called.
      yColumn.set(index, yValue);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Computes the full Y range over every point, without a window or a positive filter.
   */
  @Override
  protected void updateYRange(IRange<TY> range) {
    yColumn.getMinMax(range);
  }

  static int countOf(Iterable<?> values) {
    int count = 0;
    for (Object ignored : values) {
      count++;
    }
    return count;
  }
}
