/*
 * Tells whether a range holds enough points that per-pixel reduction would drop some of them.
 */
package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Decides when resampling pays off.
 */
public final class PointResamplerUtil {
    /**
     * Reduction keeps at most two points per pixel column, so it is worth it only beyond that.
     */
    private static final int POINTS_PER_PIXEL = 2;

    private PointResamplerUtil() {
    }

    /**
     * True when the mode reduces and the range holds more points than the viewport can show.
     */
    public static boolean requiresReduction(ResamplingMode resamplingMode, IndexRange pointRange, int viewportWidth) {
        if (resamplingMode == null || resamplingMode == ResamplingMode.None || pointRange == null || !pointRange.getIsDefined()) {
            return false;
        }
        // The count is inclusive and not clamped to any list. At width 500, 1001 points need
        // reduction but exactly 1000 do not. Auto and every other mode except None count as
        // reducing.
        final int pointCount = pointRange.getMax() - pointRange.getMin() + 1;
        return viewportWidth > 0 && pointCount > POINTS_PER_PIXEL * viewportWidth;
    }
}
