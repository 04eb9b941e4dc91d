/*
 * Keeps the state of one update cycle that all xy and heatmap render data share. onBeginDataUpdate
 * stores the calculators and viewport size, derives whether the chart is vertical and empties the
 * lists, leaving the data invalid. onEndDataUpdate stores the sort and spacing flags, calls
 * updateCoordinates, and only then marks the data valid. Subclasses supply updateCoordinates and
 * clearValues, each calling its parent first so that every level maps or empties its own lists.
 * The lock is never taken in this class; callers hold it.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IndexRange;

/**
 * Base of the render pass data classes: lock, calculators, viewport size, the visible index range
 * of the data series and the valid flag.
 */
public abstract class SeriesRenderPassData implements ISeriesRenderPassData {

    private final IReadWriteLock lock = new ReadWriteLock();

    /** Indices of the data series that lie in the visible X range. */
    public final IndexRange xPointRange = new IndexRange();

    private ICoordinateCalculator xCoordinateCalculator;
    private ICoordinateCalculator yCoordinateCalculator;
    private Size viewportSize;
    /**
     * Set from the X calculator: an X axis that is not horizontal means a vertical chart.
     */
    private boolean isVerticalChart;
    private boolean valid;
    /**
     * These are the flags of the last finished update, read by subclasses such as
     * XSeriesRenderPassData.
     */
    protected boolean isDataSortedAscending;
    protected boolean isDataEvenlySpaced;

    @Override
    public final IReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final boolean isValid() {
        return valid;
    }

    @Override
    public final boolean isVerticalChart() {
        return isVerticalChart;
    }

    @Override
    public final ICoordinateCalculator getXCoordinateCalculator() {
        return xCoordinateCalculator;
    }

    @Override
    public final ICoordinateCalculator getYCoordinateCalculator() {
        return yCoordinateCalculator;
    }

    @Override
    public final Size getViewportSize() {
        return viewportSize;
    }

    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        // Fills xPointRange in place. The result is whatever range the data series writes for this
        // calculator's visible extent.
        dataSeries.getIndicesXRange(xPointRange, xCoordinateCalculator);
        return xPointRange.getIsDefined();
    }

    @Override
    public void onBeginDataUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize) {
        this.xCoordinateCalculator = xCoordinateCalculator;
        this.yCoordinateCalculator = yCoordinateCalculator;
        this.viewportSize = viewportSize;
        this.isVerticalChart = !xCoordinateCalculator.isHorizontalAxisCalculator();
        clearValues();
        // The data stays invalid while values are being filled, so a reader that checks isValid
        // skips it.
        valid = false;
    }

    @Override
    public void onEndDataUpdate(boolean isDataSortedAscending, boolean isDataEvenlySpaced) {
        this.isDataSortedAscending = isDataSortedAscending;
        this.isDataEvenlySpaced = isDataEvenlySpaced;
        // Coordinates are computed before valid is set, so a true valid flag means the coordinates
        // match the current values.
        updateCoordinates();
        valid = true;
    }

    /**
     * Computes the pixel coordinates from the values, with the calculators of this update.
     */
    protected abstract void updateCoordinates();

    /**
     * Empties the value and coordinate lists.
     */
    protected abstract void clearValues();

    @Override
    public void clear() {
        valid = false;
        clearValues();
    }

    @Override
    public void dispose() {
        // Clears first, then drops the calculators and viewport size. The getters return null
        // until the next onBeginDataUpdate.
        clear();
        xCoordinateCalculator = null;
        yCoordinateCalculator = null;
        viewportSize = null;
    }

    @Override
    public final void close() {
        dispose();
    }

    /**
     * coords[i] = the pixel coordinate of values[i].
     */
    protected static void computeCoordinates(FloatValues coords, DoubleValues values, ICoordinateCalculator calculator) {
        // Example: values [0, 5] with a calculator that maps 0 to 100 and 5 to 50 give coords
        // [100, 50]. coords is resized to the length of values, so an empty values list leaves
        // coords empty.
        final int size = values.size();
        coords.setSize(size);
        final float[] c = coords.getItemsArray();
        final double[] v = values.getItemsArray();
        for (int i = 0; i < size; i++) {
            c[i] = calculator.getCoordinate(v[i]);
        }
    }
}
