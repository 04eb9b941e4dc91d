package com.ixvevio.charting.utility;

/**
 * Converts sizes given in a unit (dp, sp, ...) into pixels of the chart's display.
 */
public interface IDisplayMetricsTransformer {
    /**
     * @param unit  a TypedValue COMPLEX_UNIT_ constant
     * @param value the size in that unit
     * @return the size in pixels
     */
    float transformDimension(int unit, float value);
}
