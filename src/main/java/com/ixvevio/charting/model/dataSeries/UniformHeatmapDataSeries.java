/*
 * Holds a fixed grid of xSize by ySize Z values whose X and Y positions are not stored but
 * computed as a start value plus step times the column or row index. Z cells live in one flat list
 * laid out row by row, so cell (x, y) sits at y * xSize + x, and every Z accessor and updater goes
 * through the index helpers that convert between the two forms. The start and step setters and the
 * Z update methods call onDataSeriesChanged after a real change, and the Z updates run under the
 * write lock. Visible index ranges come from arithmetic on the axis limits rather than a search.
 * FIFO capacity and clearing throw, since the grid size is fixed at construction.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.List;

public class UniformHeatmapDataSeries<TX extends Comparable<TX>,
        TY extends Comparable<TY>,
        TZ extends Comparable<TZ>>
        extends DataSeries<TX, TY>
        implements IUniformHeatmapDataSeries<TX, TY, TZ> {

    /**
     * Defaults are set in the constructor: the start is the type's zero and the step is xMath.inc
     * applied to that zero.
     */
    private TX startX;
    private TX stepX;
    private TY startY;
    private TY stepY;

    protected final Class<TZ> zType;
    protected final IMath<TZ> zMath;
    protected final int xSize;
    protected final int ySize;
    /**
     * Fixed at construction as xSize * ySize, so for example a 4 by 3 grid always reports 12
     * points whatever values are stored.
     */
    protected final int count;

    /**
     * Flat row-major storage of all Z cells, indexed through getZIndex.
     */
    private final ISciList<TZ> zValues;

    @Override
    public final int getXSize() {
        return xSize;
    }

    @Override
    public final int getYSize() {
        return ySize;
    }

    @Override
    public final TX getStepX() {
        return stepX;
    }

    @Override
    public TY getStepY() {
        return stepY;
    }

    @Override
    public final TX getStartX() {
        return startX;
    }

    @Override
    public final TY getStartY() {
        return startY;
    }

    @Override
    public final void setStartX(TX startX) {
        // Equal values return early so no change notification fires for a no-op assignment.
        if (xMath.compare(this.startX, startX) == 0)
            return;

        this.startX = startX;
        onDataSeriesChanged(1);
    }

    @Override
    public final void setStartY(TY startY) {
        if (yMath.compare(this.startY, startY) == 0)
            return;

        this.startY = startY;
        onDataSeriesChanged(1);
    }

    @Override
    public final void setStepX(TX stepX) {
        if (xMath.compare(this.stepX, stepX) == 0)
            return;

        // The check runs only for a new value. A non-positive step is rejected because the
        // visible-range methods divide by it and the X values would no longer ascend.
        Guard.isTrue(xMath.compare(stepX, xMath.getZeroValue()) > 0, "StepX should be greater than 0");

        this.stepX = stepX;
        onDataSeriesChanged(1);
    }

    @Override
    public final void setStepY(TY stepY) {
        if (yMath.compare(this.stepY, stepY) == 0)
            return;

        Guard.isTrue(yMath.compare(stepY, yMath.getZeroValue()) > 0, "StepY should be greater than 0");

        this.stepY = stepY;
        onDataSeriesChanged(1);
    }

    public UniformHeatmapDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, int xSize, int ySize) {
        super(xType, yType);
        this.startX = xMath.getZeroValue();
        this.stepX = xMath.inc(startX);
        this.startY = yMath.getZeroValue();
        this.stepY = yMath.inc(startY);

        this.zType = zType;
        this.zMath = GenericMathFactory.create(zType);

        this.xSize = xSize;
        this.ySize = ySize;
        // These sizes are taken as given; the grid dimensions cannot change afterwards.
        this.count = xSize * ySize;

        // The buffer gets capacity count, then its size is set to count so every cell index from 0
        // to count - 1 can be read or written before any data is supplied.
        this.zValues = FifoBufferFactory.create(zType, this.count);
        this.zValues.setSize(count);
    }

    @Override
    public final void setFifoCapacity(Integer value) {
        // Refused because the storage size is tied to the grid dimensions.
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final boolean isFifo() {
        return false;
    }

    @Override
    public final Integer getFifoCapacity() {
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return true;
    }

    @Override
    public final boolean isDataSortedAscending() {
        return true;
    }

    @Override
    public void clear(boolean keepStorage) {
        // Throws whatever keepStorage is, because the grid always keeps xSize * ySize cells.
        throw new UnsupportedOperationException("This operation isn't supported by this type of data series");
    }

    @Override
    public final DataSeriesType getDataSeriesType() {
        return DataSeriesType.Heatmap;
    }

    @Override
    public final int getXIndex(int zIndex) {
        // With xSize 4, flat index 9 gives column 9 % 4 = 1 and row 9 / 4 = 2, and getZIndex(1, 2)
        // = 2 * 4 + 1 = 9 maps back.
        return zIndex % xSize;
    }

    @Override
    public final int getYIndex(int zIndex) {
        return zIndex / xSize;
    }

    @Override
    public final int getZIndex(int xIndex, int yIndex) {
        return yIndex * xSize + xIndex;
    }

    @Override
    public TX getXValueAt(int index) {
        // Computes startX + stepX * index without bounds checks, e.g. start 10, step 2, index 3
        // gives 16; updateXRange relies on passing index xSize.
        TX xVal = xMath.mult(stepX, index);
        xVal = xMath.add(startX, xVal);

        return xVal;
    }

    @Override
    public TY getYValueAt(int index) {
        TY yVal = yMath.mult(stepY, index);
        yVal = yMath.add(startY, yVal);

        return yVal;
    }

    @Override
    public void updateZAt(int xIndex, int yIndex, TZ val) {
        // The write lock covers both the store and the notification, and the finally block
        // releases it even if set throws on a bad index.
        lock.writeLock();
        try {
            int index = getZIndex(xIndex, yIndex);

            zValues.set(index, val);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateZValues(TZ[] values) {
        lock.writeLock();
        try {
            // Writes the values into consecutive flat cells from cell 0, so they fill the grid row
            // by row.
            zValues.setRange(0, values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, TZ[] values) {
        lock.writeLock();
        try {
            int index = getZIndex(xIndex, yIndex);

            // Starts at the flat cell of (xIndex, yIndex) and continues through consecutive cells,
            // so values past the end of that row run into the start of the next row.
            zValues.setRange(index, values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateZValues(List<TZ> values) {
        lock.writeLock();
        try {
            zValues.setRange(0, values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, List<TZ> values) {
        lock.writeLock();
        try {
            int index = getZIndex(xIndex, yIndex);

            zValues.setRange(index, values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateZValues(IValues<TZ> values) {
        lock.writeLock();
        try {
            zValues.setRange(0, values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> values) {
        lock.writeLock();
        try {
            int index = getZIndex(xIndex, yIndex);

            zValues.setRange(index, values);
            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public TZ getZValueAt(int xIndex, int yIndex) {
        // Reads without taking the lock.
        int zIndex = getZIndex(xIndex, yIndex);

        return zValues.get(zIndex);
    }

    @Override
    public void getIndicesXRange(IndexRange indexRange, ICoordinateCalculator _xCoordCalc) {
        double startXAsDouble = xMath.toDouble(startX);
        double stepXAsDouble = xMath.toDouble(stepX);

        double minVisXAsDouble = _xCoordCalc.getMinAsDouble();
        double maxVisXAsDouble = _xCoordCalc.getMaxAsDouble();

        // Floor and ceil widen the range so partly visible cells are included, e.g. start 0, step
        // 2 and visible 3 to 9 give floor(1.5) = 1 and ceil(4.5) = 5, and with xSize 4 the clamp
        // below brings the max to 3.
        int minXIndex = (int) Math.floor((minVisXAsDouble - startXAsDouble) / stepXAsDouble);
        int maxXIndex = (int) Math.ceil((maxVisXAsDouble - startXAsDouble) / stepXAsDouble);

        minXIndex = Math.max(0, minXIndex);
        maxXIndex = Math.min(xSize - 1, maxXIndex);

        indexRange.setMinMax(minXIndex, maxXIndex);
    }

    @Override
    public void getIndicesYRange(IndexRange indexRange, ICoordinateCalculator _yCoordCalc) {
        double startYAsDouble = yMath.toDouble(startY);
        double stepYAsDouble = yMath.toDouble(stepY);

        double minVisYAsDouble = _yCoordCalc.getMinAsDouble();
        double maxVisyAsDouble = _yCoordCalc.getMaxAsDouble();

        // Same arithmetic as the X version, using the Y start, step and ySize.
        int minYIndex = (int) Math.floor((minVisYAsDouble - startYAsDouble) / stepYAsDouble);
        int maxYIndex = (int) Math.ceil((maxVisyAsDouble - startYAsDouble) / stepYAsDouble);

        minYIndex = Math.max(0, minYIndex);
        maxYIndex = Math.min(ySize - 1, maxYIndex);

        indexRange.setMinMax(minYIndex, maxYIndex);
    }

    @Override
    public final ISciList<TZ> getZValues() {
        // Returns the stored list itself, so writes through it skip the lock and the change
        // notification.
        return zValues;
    }

    @Override
    protected void updateXRange(IRange<TX> xRange) {
        // The upper bound uses index xSize, the far edge of the last cell, e.g. start 0, step 2,
        // xSize 4 gives 0 to 8.
        xRange.setMinMax(startX, getXValueAt(xSize));
    }

    @Override
    protected void updateYRange(IRange<TY> yRange) {
        yRange.setMinMax(startY, getYValueAt(ySize));
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xRange, boolean roundRange) {
        // The X window is ignored; the result is a new range object holding the full Y range's
        // bounds.
        IRange<TY> yRange = getYRange();
        return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
    }

    @Override
    public IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordCalc, boolean roundRange) {
        IRange<TY> yRange = getYRange();
        return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
    }
}
