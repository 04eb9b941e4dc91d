/*
 * Base for series that hold one X per point. It maps X to pixels first, and subclasses map their
 * own lists after calling up to it. pointsCount is the number of X values.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * Render pass data of a series with one X value per point: the X values shown, the index of each
 * in the data series, and their coordinates.
 */
public abstract class XSeriesRenderPassData extends SeriesRenderPassData {
    public final DoubleValues xValues = new DoubleValues();
    /** indices[i] is the index in the data series of the point i. */
    public final IntegerValues indices = new IntegerValues();
    public final FloatValues xCoords = new FloatValues();

    @Override
    public int pointsCount() {
        return xValues.size();
    }

    /**
     * True if the X coordinates grow with the index, so they can be searched by bisection.
     */
    public final boolean isCoordinatesSortedAscending() {
        final int size = xCoords.size();
        // Example: sorted data on a reversed axis maps X 0..10 to pixels 500..0, so the first is
        // greater than the last and this gives false. Fewer than two points count as sorted.
        return isDataSortedAscending && (size < 2 || xCoords.get(0) <= xCoords.get(size - 1));
    }

    @Override
    protected void updateCoordinates() {
        computeCoordinates(xCoords, xValues, getXCoordinateCalculator());
    }

    @Override
    protected void clearValues() {
        xValues.clear();
        indices.clear();
        xCoords.clear();
    }
}
