/*
 * Computes major and minor ticks for a category axis from the stored deltas and visible range.
 * isParamsValid stores the range twice: widened to whole numbers in the base-class fields, and
 * unrounded in rangeMin and rangeMax. updateTicks places ticks over the unrounded copy, so it
 * depends on isParamsValid having stored current values first.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.NumericDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.model.IRange;

public class CategoryTickProvider extends DeltaTickProvider<NumericDeltaCalculator> {
    private double rangeMin;
    private double rangeMax;

    public CategoryTickProvider() {
        this(new NumericDeltaCalculator());
    }

    public CategoryTickProvider(NumericDeltaCalculator deltaCalculator) {
        super(deltaCalculator);
    }

    @Override
    protected boolean isParamsValid(IRange tickRange, Comparable minorDelta, Comparable majorDelta) {
        guardDeltaValues(tickRange, minorDelta, majorDelta);

        currentMinorDelta = ComparableUtil.toDouble(minorDelta);
        currentMajorDelta = ComparableUtil.toDouble(majorDelta);

        rangeMin = tickRange.getMinAsDouble();
        // For a range of 2.3 to 7.6, the base-class bounds become 2 and 8, while ticks are still
        // placed over 2.3 to 7.6.
        currentVisibleRangeMin = Math.floor(rangeMin);
        rangeMax = tickRange.getMaxAsDouble();
        currentVisibleRangeMax = Math.ceil(rangeMax);

        // Here the major delta must be at least MIN_MINOR_DELTA_VALUE, while the minor delta only
        // has to be a real number.
        return DoubleUtil.isRealNumber(currentMinorDelta) && DoubleUtil.isRealNumber(currentVisibleRangeMax) &&

                DoubleUtil.isRealNumber(currentVisibleRangeMin) && Double.compare(currentMajorDelta, MIN_MINOR_DELTA_VALUE) >= 0;
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks) {
        final double rangeMin = this.rangeMin;
        final double rangeMax = this.rangeMax;

        final double delta = currentMajorDelta;

        // Passing the major delta as both step arguments produces the major ticks; the minor call
        // gets the minor step together with the major delta.
        AxisLabelPlacementHelper.addTicks(majorTicks, rangeMin, rangeMax, delta, delta);
        AxisLabelPlacementHelper.addTicks(minorTicks, this.rangeMin, this.rangeMax, currentMinorDelta, currentMajorDelta);
    }
}
