/*
 * Heatmap data that is visible in both directions. isValidForUpdate asks the data series for an X
 * and a Y index range and accepts the update only if both are defined and non-empty. No pixel
 * coordinates are kept per cell, so updateCoordinates does nothing, and pointsCount counts Z
 * values. clearValues empties only the Z and colour lists; the scalar fields keep their last
 * values until they are reassigned.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;

/**
 * Render pass data of a uniform heatmap: the visible block of cells (X and Y index ranges), their
 * Z values and colours, and the data extent of the block.
 */
public class UniformHeatmapRenderPassData extends SeriesRenderPassData {
    /**
     * Filled by isValidForUpdate in the same way as xPointRange, but for rows.
     */
    public final IndexRange yPointRange = new IndexRange();

    public final DoubleValues zValues = new DoubleValues();
    /** First the indices of the visible cells, then their ARGB colours. */
    public final IntegerValues zColors = new IntegerValues();

    public int xSize;
    public int ySize;
    public double minimum;
    public double maximum;
    public int[] colorMapArray;

    public double dataSeriesStartX;
    public double dataSeriesStepX;
    public double dataSeriesStartY;
    public double dataSeriesStepY;

    public double xStart;
    public double xEnd;
    public double yStart;
    public double yEnd;

    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        dataSeries.getIndicesXRange(xPointRange, xCoordinateCalculator);
        dataSeries.getIndicesYRange(yPointRange, yCoordinateCalculator);
        // Example: an X range with min 4 and max 3 is defined but empty, so it rejects the update,
        // as does an undefined Y range.
        return xPointRange.getIsDefined() && yPointRange.getIsDefined()
                && xPointRange.getMin() <= xPointRange.getMax() && yPointRange.getMin() <= yPointRange.getMax();
    }

    @Override
    public int pointsCount() {
        return zValues.size();
    }

    @Override
    protected void updateCoordinates() {
        // The cells are drawn as one texture spanning xStart..xEnd and yStart..yEnd.
    }

    @Override
    protected void clearValues() {
        zValues.clear();
        zColors.clear();
    }
}
