package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Picks the points of a series that are worth drawing within a viewport.
 */
public interface IPointResampler {
    /**
     * Writes into points the x and y values (as doubles) and the source indices of the points kept
     * from pointRange (inclusive). On a category axis the x value is the index itself.
     *
     * @param viewportWidth the number of pixel columns of the x axis
     * @param xMin          the visible x range, as doubles
     */
    void execute(Point2DSeries points, ISciList<?> xValues, ISciList<?> yValues, ResamplingMode resamplingMode, IndexRange pointRange,
                 boolean isCategoryAxis, boolean isSortedAscending, boolean isEvenlySpaced, int viewportWidth, double xMin, double xMax);
}
