package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;

import java.util.Map;

/**
 * The range helper of an axis of a 2D chart.
 *
 * @param <T> the type of the axis's values
 */
public interface IRangeCalculationHelper<T extends Comparable<T>> extends IRangeCalculationHelperBase<T> {
    /**
     * @param xAxisCalculatorsById calculators to use for the X axes, by axis id (others use the
     *                             X axis's current calculator); may be null
     * @return the range of the Y values of the series on this axis that lie in the X windows
     */
    IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xAxisCalculatorsById);
}
