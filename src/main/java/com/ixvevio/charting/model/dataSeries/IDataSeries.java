/*
 * Adds typed access on top of IDataSeriesCore: the value classes, their math, and the Y range
 * taken over all values, over a visible window or over an index span. The getIndices methods
 * return nothing; they write into an IndexRange that the caller supplies. In DataSeries, getXRange
 * and getYRange return new copies computed under the read lock.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.math.IMath;

/**
 * A data series with X values of type TX and Y values of type TY.
 */
public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeriesCore {

    Class<TX> getXType();

    Class<TY> getYType();

    IMath<TX> getXMath();

    IMath<TY> getYMath();

    /**
     * The range of all X values.
     */
    IRange<TX> getXRange();

    /**
     * The range of all Y values.
     */
    IRange<TY> getYRange();

    /**
     * The range of the Y values whose X lies in the visible range of the calculator.
     */
    IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordinateCalculator, boolean isLogarithmic);

    /**
     * The range of the Y values at the indices of the given range.
     */
    IRange<TY> getWindowedYRange(IndexRange indexRange, boolean positiveOnly);

    void getIndicesXRange(IndexRange indexRange, ICoordinateCalculator xCoordinateCalculator);

    void getIndicesYRange(IndexRange indexRange, ICoordinateCalculator yCoordinateCalculator);
}
