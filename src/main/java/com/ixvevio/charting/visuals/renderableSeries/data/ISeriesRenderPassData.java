/*
 * Defines the contract for per-series drawing data and the order of an update. isValidForUpdate
 * finds the visible index range. onBeginDataUpdate takes the calculators and empties the lists.
 * The caller then fills the values, and onEndDataUpdate maps them to pixels. Readers check isValid
 * while holding the read lock. clear and dispose come from ICleanable and IDisposable.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.framework.IDisposable;

/**
 * What an xy series computed for drawing in one render pass: the visible values taken from the
 * data series and their pixel coordinates from the axes' coordinate calculators. It is rebuilt
 * under the write lock of {@link #getLock()} and read (drawn, hit tested) under its read lock.
 */
public interface ISeriesRenderPassData extends ICleanable, IDisposable {

    IReadWriteLock getLock();

    /**
     * True after a successful update, until it is cleared or disposed.
     */
    boolean isValid();

    /**
     * True when the X axis runs vertically; coordinates are then stored along the series' own X
     * direction and drawn swapped.
     */
    boolean isVerticalChart();

    /**
     * These return what the last onBeginDataUpdate was given, which the coordinate mapping in the
     * following onEndDataUpdate uses.
     */
    ICoordinateCalculator getXCoordinateCalculator();

    ICoordinateCalculator getYCoordinateCalculator();

    Size getViewportSize();

    /**
     * Finds the visible part of the data series; false if nothing of it is visible.
     */
    boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator);

    /**
     * Starts an update: takes the calculators and the viewport size and drops the old values.
     */
    void onBeginDataUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize);

    /**
     * Ends an update: computes the coordinates of the values filled in since
     * {@link #onBeginDataUpdate} and makes the data valid.
     */
    void onEndDataUpdate(boolean isDataSortedAscending, boolean isDataEvenlySpaced);

    /**
     * Count of points held.
     */
    int pointsCount();
}
