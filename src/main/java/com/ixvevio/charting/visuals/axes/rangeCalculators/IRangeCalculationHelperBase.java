package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;

/**
 * Computes the data range and the maximum range of the axis it is attached to.
 *
 * @param <T> the type of the axis's values
 */
public interface IRangeCalculationHelperBase<T extends Comparable<T>> extends IAttachable {
    /**
     * @param shouldForceRangeUpdate whether to recompute even if the data did not change
     * @return the range of the data of the series on the axis
     */
    IRange<T> getDataRange(boolean shouldForceRangeUpdate);

    /**
     * @param shouldForceRangeUpdate whether to recompute even if the data did not change
     * @return the data range widened by the axis's grow-by
     */
    IRange<T> getMaximumRange(boolean shouldForceRangeUpdate);

    /**
     * Marks the cached ranges out of date.
     */
    void onDataRangeChanged();
}
