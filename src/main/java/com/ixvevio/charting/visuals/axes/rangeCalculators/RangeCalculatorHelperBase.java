/*
 * Caches an axis's data range and maximum range, recomputing each one lazily only when it is
 * flagged stale or when the caller forces it. onDataRangeChanged marks both ranges stale, and
 * attachTo resolves the axis and then marks them stale. By default the maximum range copies the
 * data range, widens it when it has zero width, grows it by the axis grow-by ratios, and falls
 * back to the visible or default range when it is still undefined. Subclasses supply
 * updateDataRange.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.IMath;

public abstract class RangeCalculatorHelperBase<T extends Comparable<T>, TAxis extends IAxisCore> implements IRangeCalculationHelperBase<T>
{
    /**
     * The growth ratio applied to each side of a range whose min equals max.
     */
    protected static final double ZERO_RANGE_GROW_BY = 0.01;

    private final Class<TAxis> axisType;

    /**
     * Volatile, so an invalidation set on another thread is seen by the next getter call.
     */
    private volatile boolean dataRangeInvalid;
    private volatile boolean maximumRangeInvalid;
    private boolean attached;

    protected TAxis axis;
    /**
     * Both ranges are returned by reference and updated in place on each recalculation.
     */
    protected final IRange<T> maximumRange;
    protected final IRange<T> dataRange;
    protected final IMath<T> math;

    protected RangeCalculatorHelperBase(final Class<TAxis> axisType, final IRange<T> maximumRange, final IRange<T> dataRange, final IMath<T> math)
    {
        this.axisType = axisType;
        this.maximumRange = maximumRange;
        this.dataRange = dataRange;
        this.math = math;
    }

    @Override
    public void attachTo(final IServiceContainer services)
    {
        this.axis = services.getService(axisType);
        this.attached = true;

        onDataRangeChanged();
    }

    protected void coerceUndefinedRange(final IRange<T> maximumRange)
    {
        // Prefers the current visible range. If that is null or undefined, it uses the axis's
        // default non-zero range.
        IRange range = axis.getVisibleRange();

        if (range == null || !range.getIsDefined())
        {
            range = axis.getDefaultNonZeroRange();
        }

        maximumRange.setMinMaxDouble(range.getMinAsDouble(), range.getMaxAsDouble());
    }

    protected void coerceZeroRange(final IRange<T> maximumRange)
    {
        maximumRange.growBy(ZERO_RANGE_GROW_BY, ZERO_RANGE_GROW_BY);
    }

    @Override
    public void detach()
    {
        this.attached = false;
        this.axis = null;
    }

    @Override
    public final IRange<T> getDataRange(final boolean shouldForceRangeUpdate)
    {
        if (dataRangeInvalid || shouldForceRangeUpdate)
        {
            try
            {
                updateDataRange(dataRange);
            }
            finally
            {
                // The flag is cleared in finally, so after an update that throws, later calls
                // return the range as it is until the next invalidation or forced call.
                dataRangeInvalid = false;
            }
        }

        return dataRange;
    }

    @Override
    public final IRange<T> getMaximumRange(final boolean shouldForceRangeUpdate)
    {
        if (maximumRangeInvalid || shouldForceRangeUpdate)
        {
            try
            {
                // The force flag is passed on, so a forced maximum also forces the data range it
                // copies.
                updateMaximumRange(maximumRange, shouldForceRangeUpdate);
            }
            finally
            {
                maximumRangeInvalid = false;
            }
        }

        return maximumRange;
    }

    protected void growBy(final IRange<T> maximumRange, final IRange<Double> growOffsetRatio)
    {
        // The min and max of the grow-by range become the two growBy arguments.
        maximumRange.growBy(growOffsetRatio.getMin(), growOffsetRatio.getMax());
    }

    @Override
    public final boolean isAttached()
    {
        return attached;
    }

    @Override
    public void onDataRangeChanged()
    {
        dataRangeInvalid = true;
        maximumRangeInvalid = true;
    }

    protected abstract void updateDataRange(IRange<T> dataRange);

    protected void updateMaximumRange(final IRange<T> maximumRange, final boolean shouldForceRangeUpdate)
    {
        // Reset so that, when detached, the range stays undefined and ends in coerceUndefinedRange
        // below.
        maximumRange.setMinMaxDouble(Double.NaN, Double.NaN);

        if (attached)
        {
            maximumRange.set(getDataRange(shouldForceRangeUpdate));

            if (maximumRange.getIsZero())
            {
                coerceZeroRange(maximumRange);
            }

            final IRange<Double> growOffsetRatio = axis.getGrowBy();

            if (growOffsetRatio != null)
            {
                growBy(maximumRange, growOffsetRatio);
            }
        }

        if (!maximumRange.getIsDefined())
        {
            coerceUndefinedRange(maximumRange);
        }
    }
}
