/*
 * Base for series that store their X values explicitly in xColumn, which is either an ordinary
 * smart list or a fixed-capacity FIFO buffer, chosen by setFifoCapacity. Sortedness and even
 * spacing are read from the distribution calculator passed in by the subclass. When X is sorted,
 * the visible index range is found by searching xColumn for the axis limits; otherwise every point
 * counts as visible. The coordinate-based windowed Y range turns the visible X range into indices
 * and hands them to the index-based overload. initColumns, initColumnsAsFifo and clearColumns are
 * overridable hooks that clear and the FIFO setter call to rebuild or empty the columns.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;
import com.ixvevio.data.numerics.SearchMode;

public abstract class XDataSeries<TX extends Comparable<TX>,
        TY extends Comparable<TY>> extends DataSeries<TX, TY>
        implements IXDataSeriesValues<TX, TY> {

    /**
     * Null means the series is not FIFO; a value is the FIFO buffer capacity.
     */
    private Integer fifoCapacity = null;

    protected final IDataDistributionCalculator<TX> dataDistributionCalculator;

    protected ISmartList<TX> xColumn;

    @Override
    public final void getIndicesXRange(IndexRange indexRange, ICoordinateCalculator xCoordCalc) {
        double minVisXValueVal = xCoordCalc.getMinAsDouble();
        double maxVisXValueVal = xCoordCalc.getMaxAsDouble();

        getIndicesXRange(indexRange, minVisXValueVal, maxVisXValueVal, xCoordCalc.isCategoryAxisCalculator());
    }

    protected void getIndicesXRange(IndexRange indexRange, double minVisXValueVal, double maxVisXValueVal, boolean isCategoryAxis) {
        // An empty series yields min 0, max -1.
        if (xColumn.isEmpty()) {
            indexRange.setMinMax(0, -1);
            return;
        }

        if (isCategoryAxis) {
            // On a category axis the visible values are treated as indices, e.g. visible 2.3 to
            // 7.6 with 5 points gives floor 2 and ceil 8 clamped to 4, so 2 to 4.
            indexRange.setMinMaxDouble(Math.max(Math.floor(minVisXValueVal), 0), Math.min(Math.ceil(maxVisXValueVal), xColumn.size() - 1));
        } else {
            SearchMode lowerBoundMode = SearchMode.RoundDown;
            SearchMode upperBoundMode = SearchMode.RoundUp;

            // Stays -1, -1 when the visible window does not overlap the stored X values.
            indexRange.setMinMax(-1, -1);
            int count = this.xColumn.size();

            if (!isDataSortedAscending()) {
                // Unsorted values can't be located by value, so all points are taken.
                indexRange.setMinMaxDouble(0, count - 1);
            } else {
                if (NumberUtil.isIntegerType(xType)) {
                    // For integer X types the bounds are widened to whole numbers before
                    // conversion, e.g. 2.7 to 5.2 becomes 2 to 6, so a partly visible point is not
                    // cut off.
                    minVisXValueVal = Math.floor(minVisXValueVal);
                    maxVisXValueVal = Math.ceil(maxVisXValueVal);
                }

                TX minVisXValue = xMath.fromDouble(minVisXValueVal);
                TX maxVisXValue = xMath.fromDouble(maxVisXValueVal);

                lock.readLock();
                try {
                    // The size is read again under the read lock because the column may have
                    // changed since the earlier unlocked read.
                    count = this.xColumn.size();
                    TX rangeMin = count > 0 ? xColumn.get(0) : null;
                    TX rangeMax = count > 0 ? xColumn.get(count - 1) : null;

                    // only search when the visible range overlaps the data
                    if (count > 0 && rangeMax.compareTo(minVisXValue) >= 0 && rangeMin.compareTo(maxVisXValue) <= 0) {
                        // The lower bound is searched with RoundDown and the upper with RoundUp,
                        // so the found indices bracket the visible limits.
                        int minXIndex = xColumn.findIndex(minVisXValue, lowerBoundMode);
                        int maxXIndex = xColumn.findIndex(maxVisXValue, upperBoundMode);

                        indexRange.setMinMaxDouble(minXIndex, maxXIndex);
                    }
                } finally {
                    lock.readUnlock();
                }
            }
        }

        if (indexRange.getIsDefined()) {
            // Clamps the result to valid indices 0 to size - 1.
            indexRange.setMin(Math.max(indexRange.getMin(), 0));
            indexRange.setMax(Math.min(indexRange.getMax(), this.xColumn.size() - 1));
        }

        // If min still exceeds max, min drops to 0, e.g. 5 and 3 become 0 and 3.
        if (indexRange.getMin().compareTo(indexRange.getMax()) > 0)
            indexRange.setMin(0);

        IxveVioDebugLogger.instance().writeLine("DataSeries", "IndexRange: Min=%d, Max=%d", indexRange.getMin(), indexRange.getMax());
    }

    protected XDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> columnDataDistributionCalculator) {
        super(xType, yType);

        this.dataDistributionCalculator = columnDataDistributionCalculator;

        // Every series starts as a non-FIFO smart list, with 128 passed to the factory.
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    @Override
    public final void getIndicesYRange(IndexRange result, ICoordinateCalculator yCoordCalc) {
        // All points count for Y, whatever the visible Y range is.
        result.setMinMax(0, getCount() - 1);
    }

    @Override
    public final IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordCalc, boolean isLogarithmic) {
        Guard.notNull(xCoordCalc, "xCoordCalc");

        IndexRange indexRange = new IndexRange();
        getIndicesXRange(indexRange, xCoordCalc);

        if (indexRange.getIsDefined()) {
            return getWindowedYRange(indexRange, isLogarithmic);
        } else {
            // With no defined X window, the result spans the whole value range of the Y type.
            return RangeFactory.newRange(yType, yMath.getMinValue(), yMath.getMaxValue());
        }
    }

    @Override
    public final void setFifoCapacity(Integer value) {
        // Replaces the columns with new empty ones, discarding stored points, without taking the
        // lock or sending a change notification.
        this.fifoCapacity = value;

        if (fifoCapacity != null)
            initColumnsAsFifo(fifoCapacity);
        else
            initColumns();
    }

    @Override
    public final boolean isFifo() {
        return fifoCapacity != null;
    }

    @Override
    public final Integer getFifoCapacity() {
        return fifoCapacity;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataDistributionCalculator.isDataEvenlySpaced();
    }

    @Override
    public final boolean isDataSortedAscending() {
        return dataDistributionCalculator.isDataSortedAscending();
    }

    @Override
    public final void clear(boolean keepStorage) {
        lock.writeLock();
        try {
            // keepStorage empties the existing lists; otherwise new lists are built in the current
            // FIFO or non-FIFO mode.
            if(keepStorage)
                clearColumns();
            else if (fifoCapacity != null) {
                initColumnsAsFifo(this.fifoCapacity);
            } else {
                initColumns();
            }

            // Both the notification and the distribution reset happen while the write lock is
            // still held.
            onDataSeriesChanged(2);
            dataDistributionCalculator.clear();
        } finally {
            lock.writeUnlock();
        }
    }

    protected void clearColumns() {
        xColumn.clear();
    }

    @Override
    public int getCount() {
        return xColumn.size();
    }

    @Override
    public ISmartList<TX> getXValues() {
        return xColumn;
    }

    @Override
    protected void updateXRange(IRange<TX> xRange) {
        if (isDataSortedAscending()) {
            TX minVal;
            TX maxVal;

            if (!xColumn.isEmpty()) {
                minVal = xColumn.get(0);
                maxVal = xColumn.get(xColumn.size() - 1);
            } else {
                // An empty series gives an inverted range, the type's max as min and its min as
                // max.
                minVal = xMath.getMaxValue();
                maxVal = xMath.getMinValue();
            }

            xRange.setMinMax(minVal, maxVal);
        } else {
            // Unsorted data needs a full min and max scan of xColumn.
            xColumn.getMinMax(xRange);
        }
    }

    protected void initColumns() {
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    protected void initColumnsAsFifo(int fifoCapacity) {
        xColumn = FifoBufferFactory.createSmart(xType, fifoCapacity);
    }

}
