/*
 * Changes two steps of the base helper: growing a zero-width maximum range and applying the
 * grow-by. Both go through growByExponents, which widens the range on the log scale and maps it
 * back. Ranges on the negative side are handled by their absolute values and negated at the end.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.GenericMathFactory;

/**
 * The range helper of logarithmic axes: a zero-width range and the grow-by are applied to the
 * exponents, so a range never reaches zero.
 */
public class LogarithmicRangeCalculationHelper extends RangeCalculationHelper2DBase<Double> {
    public LogarithmicRangeCalculationHelper() {
        super(new DoubleRange(), new DoubleRange(), GenericMathFactory.DOUBLE_MATH);
    }

    @Override
    protected void coerceZeroRange(IRange<Double> maximumRange) {
        growByExponents(maximumRange, ZERO_RANGE_GROW_BY, ZERO_RANGE_GROW_BY);
    }

    @Override
    protected void growBy(IRange<Double> maximumRange, IRange<Double> growOffsetRatio) {
        growByExponents(maximumRange, growOffsetRatio.getMin(), growOffsetRatio.getMax());
    }

    private static void growByExponents(IRange<Double> range, double minFactor, double maxFactor) {
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();

        // A range touching or crossing zero has no exponents; it is grown linearly.
        if (!(min > 0 && max > 0) && !(min < 0 && max < 0)) {
            range.growBy(minFactor, maxFactor);
            return;
        }

        final double sign = Math.signum(min);
        double logMin = Math.log(Math.abs(min));
        double logMax = Math.log(Math.abs(max));
        // With negative bounds the larger absolute value belongs to the minimum, so the logs are
        // swapped into order.
        if (logMin > logMax) {
            final double tmp = logMin;
            logMin = logMax;
            logMax = tmp;
        }

        double diff = logMax - logMin;
        if (diff == 0) {
            // A single value: one tenth of a decade on each side before the factors apply.
            diff = Math.log(10);
            logMin -= diff * 0.1;
            logMax += diff * 0.1;
        }

        // Worked: 10 to 1000 with factors 0.1 spans two decades, so the new bounds are 10^0.8 ≈
        // 6.3 and 10^3.2 ≈ 1585.
        final double newLow = Math.exp(logMin - diff * minFactor);
        final double newHigh = Math.exp(logMax + diff * maxFactor);

        if (sign > 0) {
            range.setMinMaxDouble(newLow, newHigh);
        } else {
            // For a negative range the larger magnitude becomes the minimum again.
            range.setMinMaxDouble(-newHigh, -newLow);
        }
    }
}
