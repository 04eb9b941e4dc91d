package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.IAxisDelta;
import com.ixvevio.charting.numerics.deltaCalculators.IDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;

public abstract class DeltaTickProvider<TDeltaCalculator extends IDeltaCalculator>
        extends TickProvider {
    /**
     * A constant which defines the minimal delta for minor ticks.
     */
    protected static final double MIN_MINOR_DELTA_VALUE = 1e-13;
    /**
     * A constant representing the divisors used to calculate the priority for each major tick to avoid their overlapping.
     */
    private static final int[] cullingDivisors = {2, 4, 8, 16, 32};
    /**
     * The delta calculator instance.
     */
    private final TDeltaCalculator deltaCalculator;
    /**
     * The minimum value of the visible range.
     */
    protected double currentVisibleRangeMin;
    /**
     * The maximum value of the visible range.
     */
    protected double currentVisibleRangeMax;
    /**
     * The value of the minor delta.
     */
    protected double currentMinorDelta;
    /**
     * The value of the major delta.
     */
    protected double currentMajorDelta;

    protected DeltaTickProvider(TDeltaCalculator deltaCalculator) {
        this.deltaCalculator = deltaCalculator;
    }

    protected int getMajorTickIndex(double value) {
        // Index of the tick in units of the major delta: value 50 with delta 10 gives 5.
        double index = value / currentMajorDelta;
        // wrap the index so that it fits into the int range
        if (index >= Integer.MAX_VALUE) {
            // Keeps only the fractional share of Integer.MAX_VALUE, so large indices wrap instead
            // of saturating the cast.
            double partIndex = index / Integer.MAX_VALUE;
            partIndex = partIndex - (int) partIndex;
            index = partIndex * Integer.MAX_VALUE;
        }

        return (int) DoubleUtil.roundOff(index);
    }

    protected final void guardDeltaValues(IRange tickRange, Comparable minorDelta, Comparable majorDelta) {
        Guard.notNull(tickRange, "tickRange");
        Guard.isTrue(tickRange.getIsMinMaxValid(), "tickRange has invalid min and max values");
        Guard.notNull(minorDelta, "minorDelta");
        Guard.notNull(majorDelta, "majorDelta");
    }

    @Override
    protected boolean isFirstMajorTickEven(DoubleValues majorTicks) {
        // With no ticks, the result counts as even.
        return majorTicks.size() <= 0 || getMajorTickIndex(majorTicks.get(0)) % 2 == 0;
    }

    /**
     * Stores the minor and major delta and the visible range, and checks whether they are valid.
     * Throws an exception if the range is invalid or a delta is null.
     *
     * @param tickRange  The visible range.
     * @param minorDelta The minor delta.
     * @param majorDelta The major delta.
     * @return The boolean value whether the params are valid.
     */
    protected boolean isParamsValid(IRange tickRange, Comparable minorDelta, Comparable majorDelta) {
        guardDeltaValues(tickRange, minorDelta, majorDelta);

        currentMinorDelta = ComparableUtil.toDouble(minorDelta);
        currentMajorDelta = ComparableUtil.toDouble(majorDelta);

        currentVisibleRangeMin = tickRange.getMinAsDouble();
        currentVisibleRangeMax = tickRange.getMaxAsDouble();

        // NaN or infinite bounds or deltas, a major delta that is not positive, or a minor delta
        // below the minimum, make the update clear the ticks instead of computing them.
        return DoubleUtil.isRealNumber(currentMinorDelta) && DoubleUtil.isRealNumber(currentVisibleRangeMax) &&
                DoubleUtil.isRealNumber(currentVisibleRangeMin) && Double.compare(currentMinorDelta, MIN_MINOR_DELTA_VALUE) >= 0 &&
                DoubleUtil.isRealNumber(currentMajorDelta) && currentMajorDelta > 0;
    }

    @Override
    protected void updateCullingPriorities(IntegerValues culling, DoubleValues majorTicks) {
        int count = majorTicks.size();

        for (int i = 0; i < count; i++) {
            double coordinate = majorTicks.get(i);
            int index = getMajorTickIndex(coordinate);
            int cullingIndex = 0;

            for (int divisor : cullingDivisors) {
                if (index % divisor == 0) {
                    cullingIndex++;
                }
            }

            culling.add(cullingIndex);
        }
    }

    @Override
    public final void updateInternal() {
        Guard.notNull(axis, "axis");
        IRange ticksRange = axis.getVisibleRange();
        Comparable majorDelta;
        Comparable minorDelta;

        // Automatic ticks derive both deltas from the visible range; otherwise the axis's own
        // deltas are used unchanged.
        if (axis.getAutoTicks()) {
            int minorsPerMajor = axis.getMinorsPerMajor();
            int maxAutoTicks = axis.getMaxAutoTicks();
            IAxisDelta deltas = deltaCalculator.getDeltaFromRange(ticksRange.getMin(), ticksRange.getMax(), minorsPerMajor, maxAutoTicks);
            majorDelta = deltas.getMajorDelta();
            minorDelta = deltas.getMinorDelta();
        } else {
            majorDelta = axis.getMajorDelta();
            minorDelta = axis.getMinorDelta();
        }

        if (isParamsValid(ticksRange, minorDelta, majorDelta)) {
            super.updateInternal();
        } else {
            getTicks().clear();
        }
    }
}
