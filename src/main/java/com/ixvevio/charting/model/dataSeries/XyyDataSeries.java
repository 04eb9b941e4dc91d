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
 * A standard double-series with X and Y1 and Y2 values
 *
 * @param <TX> the x-value type
 * @param <TY> the y-value type
 */
public class XyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY>
    implements IXyyDataSeries<TX, TY> {
  /**
   * A scratch range reused by updateYRange to hold the second column's min and max, which avoids
   * an allocation on each call.
   */
  private final IRange<TY> yRange;
  /**
   * Holds the first Y series, exposed through getYValues and filled from the y1 parameters. Its
   * index matches xColumn.
   */
  private ISciList<TY> y0Column;
  /**
   * Holds the second Y series, exposed through getY1Values and filled from the y2 parameters. The
   * y0 and y1 names are one step behind the parameter names.
   */
  private ISciList<TY> y1Column;

  /**
   * Creates the instance of the XyyDataSeries class with the specified xy types
   *
   * @param xType the x-type
   * @param yType the y-type
   */
  public XyyDataSeries(Class<TX> xType, Class<TY> yType) {
    // Uses the default calculator; the other constructor accepts a custom one.
    this(xType, yType, new DefaultDataDistributionCalculator());
  }

  /**
   * Creates the instance of the XyyDataSeries class with the specified xy types
   *
   * @param xType the x-type
   * @param yType the y-type
   * @param dataDistributionCalculator the see {@link IDataDistributionCalculator}
   */
  public XyyDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
    super(xType, yType, dataDistributionCalculator);
    // Both Y columns start as growable lists with an initial capacity of 128, the same as X.
    y0Column = SciListFactory.create(yType, 128);
    y1Column = SciListFactory.create(yType, 128);
    // Created once with the Y type and never reassigned, so it must not be handed out to callers.
    yRange = RangeFactory.newRange(yType);
  }

  /**
   * Appends a series of [TX, TY1, TY2] values as multiple vectors x, y1, y2 values must have equal length
   *
   * @param xValues the x-values
   * @param y1Values the first y-values
   * @param y2Values the second y-values
   */
  @Override
  public void append(IValues<TX> xValues, IValues<TY> y1Values, IValues<TY> y2Values) {
    // All three columns are written under a single write lock, so readers never see mismatched
    // lengths.
    lock.writeLock();
    try {
      // Marks where the appended block starts so the calculator checks sorting from there on.
      int oldCount = xColumn.size();
      xColumn.addRange(xValues);
      // The first y parameter goes to y0Column and the second to y1Column.
      y0Column.addRange(y1Values);
      y1Column.addRange(y2Values);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onAppendValues(xColumn, oldCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Appends a series of [TX, TY1, TY2] values as multiple collections x, y1, y2 values must have equal length
   *
   * @param xValues the x-values
   * @param y1Values the first y-values
   * @param y2Values the second y-values
   */
  @Override
  public void append(Iterable<TX> xValues, Iterable<TY> y1Values, Iterable<TY> y2Values) {
    lock.writeLock();
    try {
      int oldCount = xColumn.size();
      xColumn.addRange(xValues);
      y0Column.addRange(y1Values);
      y1Column.addRange(y2Values);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onAppendValues(xColumn, oldCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Appends a series of [TX, TY1, TY2] values x, y1, y2 values must have equal length
   *
   * @param xValues the x-values
   * @param y1Values the first y-values
   * @param y2Values the second y-values
   */
  @Override
  public void append(TX[] xValues, TY[] y1Values, TY[] y2Values) {
    lock.writeLock();
    try {
      int oldCount = xColumn.size();
      xColumn.addRange(xValues);
      y0Column.addRange(y1Values);
      y1Column.addRange(y2Values);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onAppendValues(xColumn, oldCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Appends a single [TX, TY1, TY2] value
   *
   * @param xValue the x-value
   * @param y1Value the first y-value
   * @param y2Value the second y-value
   */
  @Override
  public void append(TX xValue, TY y1Value, TY y2Value) {
    lock.writeLock();
    try {
      xColumn.add(xValue);
      y0Column.add(y1Value);
      y1Column.add(y2Value);
      onDataSeriesChanged(1);
      // The calculator sees only X, because the distribution flags ignore the Y columns.
      dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Inserts TX, TY1 and TY2 value ranges to a DataSeries at the specified position
   *
   * @param index the index of the first {@link TX} item in the collection
   * @param xValues the {@link TX} values
   * @param y1Values the first {@link TY} values
   * @param y2Values the second {@link TY} values
   */
  @Override
  public void insertRange(int index, IValues<TX> xValues, IValues<TY> y1Values, IValues<TY> y2Values) {
    lock.writeLock();
    try {
      int oldCount = xColumn.size();
      xColumn.addRange(index, xValues);
      // The inserted count is measured from the X column growth, the same way for IValues,
      // Iterable and array inputs. For example, 8 before and 11 after gives 3.
      int deltaCount = xColumn.size() - oldCount;
      y0Column.addRange(index, y1Values);
      y1Column.addRange(index, y2Values);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onInsertValues(xColumn, index, deltaCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Inserts a {@link java.util.Collection <TX>}, {@link java.util.Collection <TY1>} and {@link java.util.Collection <TY2>} to a DataSeries at the specified position
   *
   * @param index the index of the first {@link TX} item in the collection
   * @param xValues the vector of {@link TX} values
   * @param y1Values the vector of {@link TY} values
   * @param y2Values the vector of {@link TY} values
   */
  @Override
  public void insertRange(int index, Iterable<TX> xValues, Iterable<TY> y1Values, Iterable<TY> y2Values) {
    lock.writeLock();
    try {
      int oldCount = xColumn.size();
      xColumn.addRange(index, xValues);
      int deltaCount = xColumn.size() - oldCount;
      y0Column.addRange(index, y1Values);
      y1Column.addRange(index, y2Values);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onInsertValues(xColumn, index, deltaCount, xValues, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Inserts a vector of TX, TY1 and TY2 to a DataSeries at the specified position
   *
   * @param index the index of the first {@link TX} item in the collection
   * @param x the vector of {@link TX} values
   * @param y1 the vector of {@link TY} values
   * @param y2 the vector of {@link TY} values
   */
  @Override
  public void insertRange(int index, TX[] x, TY[] y1, TY[] y2) {
    lock.writeLock();
    try {
      int oldCount = xColumn.size();
      xColumn.addRange(index, x);
      int deltaCount = xColumn.size() - oldCount;
      y0Column.addRange(index, y1);
      y1Column.addRange(index, y2);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onInsertValues(xColumn, index, deltaCount, x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in YValues to be have the changes applied
   * @param y0Values the values with the changes.
   */
  @Override
  public void updateRangeYAt(int index, IValues<TY> y0Values) {
    lock.writeLock();
    try {
      // Writes only the first Y column; X distribution is unaffected, so there is no calculator
      // call.
      y0Column.setRange(index, y0Values);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the Y1Values range at the specified index
   *
   * @param index the index of the first {@link TY} item in Y1Values to be have the changes applied
   * @param y1Values the values with the changes.
   */
  @Override
  public void updateRangeY1At(int index, IValues<TY> y1Values) {
    lock.writeLock();
    try {
      // Writes only the second Y column.
      y1Column.setRange(index, y1Values);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues range at the specified index
   *
   * @param index the index of the first {@link TX} item in XValues to be have the changes applied
   * @param x The changes
   */
  @Override
  public void updateRangeXAt(int index, IValues<TX> x) {
    lock.writeLock();
    try {
      xColumn.setRange(index, x);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, x.size(), x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues, YValues and Y1Values ranges at the specified index
   *
   * @param index the index of the first [TX, TY1] item pair in the collection to be have the changes applied
   * @param x the x-values
   * @param y0 the y-values
   * @param y1 the y1-values
   */
  @Override
  public void updateRangeXyy1At(int index, IValues<TX> x, IValues<TY> y0, IValues<TY> y1) {
    lock.writeLock();
    try {
      xColumn.setRange(index, x);
      y0Column.setRange(index, y0);
      y1Column.setRange(index, y1);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, x.size(), x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in YValues to be have the changes applied
   * @param y0Values the collection with the changes.
   */
  @Override
  public void updateRangeYAt(int index, Iterable<TY> y0Values) {
    lock.writeLock();
    try {
      y0Column.setRange(index, y0Values);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the Y1Values range at the specified index
   *
   * @param index the index of the first {@link TY} item in Y1Values to be have the changes applied
   * @param y0Values the collection with the changes.
   */
  @Override
  public void updateRangeY1At(int index, Iterable<TY> y0Values) {
    lock.writeLock();
    try {
      // The parameter is named y0Values but the values go to y1Column, the second Y series.
      y1Column.setRange(index, y0Values);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues range at the specified index
   *
   * @param index the index of the first {@link TX} item in XValues to be have the changes applied
   * @param x The changes
   */
  @Override
  public void updateRangeXAt(int index, Iterable<TX> x) {
    lock.writeLock();
    try {
      xColumn.setRange(index, x);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, XyDataSeries.countOf(x), x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues, YValues and Y1Values ranges at the specified index
   *
   * @param index the index of the first [TX, TY1] item pair in the collection to be have the changes applied
   * @param x the x-values
   * @param y0 the y-values
   * @param y1 the y1-values
   */
  @Override
  public void updateRangeXyy1At(int index, Iterable<TX> x, Iterable<TY> y0, Iterable<TY> y1) {
    lock.writeLock();
    try {
      xColumn.setRange(index, x);
      y0Column.setRange(index, y0);
      y1Column.setRange(index, y1);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, XyDataSeries.countOf(x), x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in YValues to be have the changes applied
   * @param y0Values the collection with the changes.
   */
  @Override
  public void updateRangeYAt(int index, TY[] y0Values) {
    lock.writeLock();
    try {
      y0Column.setRange(index, y0Values);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the Y1Values range at the specified index
   *
   * @param index the index of the first {@link TY} item in Y1Values to be have the changes applied
   * @param y0Values the collection with the changes.
   */
  @Override
  public void updateRangeY1At(int index, TY[] y0Values) {
    lock.writeLock();
    try {
      y1Column.setRange(index, y0Values);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues range at the specified index
   *
   * @param index the index of the first {@link TX} item in XValues to be have the changes applied
   * @param x The changes
   */
  @Override
  public void updateRangeXAt(int index, TX[] x) {
    lock.writeLock();
    try {
      xColumn.setRange(index, x);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, x.length, x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues, YValues and Y1Values ranges at the specified index
   *
   * @param index the index of the first [TX, TY1] item pair in the collection to be have the changes applied
   * @param x the x-values
   * @param y0 the y-values
   * @param y1 the y1-values
   */
  @Override
  public void updateRangeXyy1At(int index, TX[] x, TY[] y0, TY[] y1) {
    lock.writeLock();
    try {
      xColumn.setRange(index, x);
      y0Column.setRange(index, y0);
      y1Column.setRange(index, y1);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValues(xColumn, index, x.length, x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Clears X through the base class, then both Y columns, so all three stay the same length.
   */
  @Override
  protected void clearColumns() {
    super.clearColumns();
    y0Column.clear();
    y1Column.clear();
  }

  @Override
  public DataSeriesType getDataSeriesType() {
    return DataSeriesType.Xyy;
  }

  /**
   * Returns the Y-Range of both Y columns within the specified index range. A positive-only range
   * returns only positive values
   *
   * @param visibleRange the {@link com.ixvevio.data.model.IndexRange} as byVisibleRange
   * @param positiveOnly if true only positive values are taken into account
   * @return the {@link com.ixvevio.data.model.IRange} Y-range
   */
  @Override
  public IRange<TY> getWindowedYRange(IndexRange visibleRange, boolean positiveOnly) {
    // Clamps the window to [0, count) with an exclusive upper bound. For example, [5, 200] on 100
    // points gives min 5 and max 100.
    int min = Math.max(visibleRange.getMin(), 0);
    int max = Math.min(visibleRange.getMax() + 1, getCount());
    IRange<TY> range = RangeFactory.newRange(yType);
    lock.readLock();
    try {
      // The first column's bounds are saved here because the second getMinMax call overwrites the
      // same range object.
      TY minValue, maxValue;
      if (positiveOnly) {
        y0Column.getMinMaxPositive(min, max, range);
        minValue = range.getMin();
        maxValue = range.getMax();
        y1Column.getMinMaxPositive(min, max, range);
      } else {
        y0Column.getMinMax(min, max, range);
        minValue = range.getMin();
        maxValue = range.getMax();
        y1Column.getMinMax(min, max, range);
      }
      // Widens the second column's range by the saved first-column bounds, so the result covers
      // both Y series.
      range.union(minValue, maxValue);
    } finally {
      lock.readUnlock();
    }
    return range;
  }

  /**
   * Gets the Y1-values collection
   */
  @Override
  public ISciList<TY> getY1Values() {
    // Returns the live second Y column, not a copy.
    return y1Column;
  }

  /**
   * Gets the Y-values collection
   */
  @Override
  public ISciList<TY> getYValues() {
    // Returns the live first Y column, not a copy.
    return y0Column;
  }

  @Override
  protected void initColumns() {
    super.initColumns();
    // Both Y columns are rebuilt alongside X so that all three stay the same kind of list.
    y0Column = SciListFactory.create(yType, 128);
    y1Column = SciListFactory.create(yType, 128);
  }

  @Override
  protected void initColumnsAsFifo(int size) {
    super.initColumnsAsFifo(size);
    // All three ring buffers share one size, so eviction drops the same index from each.
    y0Column = FifoBufferFactory.create(this.yType, size);
    y1Column = FifoBufferFactory.create(this.yType, size);
  }

  /**
   * Inserts the values to a DataSeries at the specified position
   *
   * @param index the index where the item should be inserted
   * @param x the x-value
   * @param y1 the first y-value
   * @param y2 the y2 value
   */
  @Override
  public void insert(int index, TX x, TY y1, TY y2) {
    lock.writeLock();
    try {
      // Adds in the order X, then first Y, then second Y. If a later add throws, the columns are
      // left with different lengths.
      xColumn.add(index, x);
      y0Column.add(index, y1);
      y1Column.add(index, y2);
      onDataSeriesChanged(1);

      dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Removes the item at the specified index
   *
   * @param index the index of the [TX, TY1, TY2] items to remove
   */
  @Override
  public void removeAt(int index) {
    lock.writeLock();
    try {
      xColumn.remove(index);
      y0Column.remove(index);
      y1Column.remove(index);
      onDataSeriesChanged(1);
      // Removal keeps sorted data sorted, so only the flags are refreshed.
      dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Removes a range of [TX, TY1, TY2] items at the specified start and end index
   *
   * @param startIndex The starting part of the range (inclusive) to remove
   * @param endIndex The ending part of the range (inclusive) to remove
   */
  @Override
  public void removeRange(int startIndex, int endIndex) {
    lock.writeLock();
    try {
      // The inclusive range is removed from every column.
      xColumn.removeRange(startIndex, endIndex);
      y0Column.removeRange(startIndex, endIndex);
      y1Column.removeRange(startIndex, endIndex);
      onDataSeriesChanged(1);
      dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues, YValues and Y1Values ranges at the specified index
   *
   * @param index the index of the first [TX, TY1, TY2] item in to be have the changes applied
   * @param x the XValue
   * @param y1 the first YValue
   * @param y2 the second YValue
   */
  @Override
  public void updateXyy1At(int index, TX x, TY y1, TY y2) {
    lock.writeLock();
    try {
      xColumn.set(index, x);
      y0Column.set(index, y1);
      y1Column.set(index, y2);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the XValues at the specified index
   *
   * @param index the index of the first {@link TX} item in XValues to be have the changes applied
   * @param x the XValue
   */
  @Override
  public void updateXAt(int index, TX x) {
    lock.writeLock();
    try {
      xColumn.set(index, x);
      onDataSeriesChanged(1);
      dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the Y1Values range at the specified index
   *
   * @param index the index of the first {@link TY} item in Y1Values to be have the changes applied
   * @param y1 the Y1Value
   */
  @Override
  public void updateY1At(int index, TY y1) {
    lock.writeLock();
    try {
      // Writes only the second Y column; the value goes to y1Column.
      y1Column.set(index, y1);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Updates the value in the YValues range at the specified index
   *
   * @param index the index of the first {@link TY} item in YValues to be have the changes applied
   * @param y2 the YValue
   */
  @Override
  public void updateYAt(int index, TY y2) {
    lock.writeLock();
    try {
      // The parameter is named y2 but the value goes to y0Column, the first Y series.
      y0Column.set(index, y2);
      onDataSeriesChanged(1);
    } finally {
      lock.writeUnlock();
    }
  }

  /**
   * Combines the full ranges of both Y columns. The second column's bounds go into the shared
   * yRange field, which must not be changed by callers during this call.
   */
  @Override
  protected void updateYRange(IRange<TY> range) {
    y0Column.getMinMax(range);
    y1Column.getMinMax(yRange);
    // After the union, range spans the lowest and highest values across both Y series.
    range.union(yRange);
  }
}
