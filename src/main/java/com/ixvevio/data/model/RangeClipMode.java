package com.ixvevio.data.model;

/**
 * Which bounds of a range are clipped to a limit range.
 */
public enum RangeClipMode {
    /** Both bounds. */
    MinMax,
    /** Only the lower bound. */
    Min,
    /** Only the upper bound. */
    Max
}
