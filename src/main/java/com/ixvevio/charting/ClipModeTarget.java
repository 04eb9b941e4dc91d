/*
 * Besides the data and maximum ranges, VisibleRangeLimit can be chosen.
 */
package com.ixvevio.charting;

/**
 * The range that {@link ClipMode#ClipAtExtents} clips to: the axis's data range or its maximum range.
 */
public enum ClipModeTarget {
    DataRange,
    MaximumRange,
    VisibleRangeLimit
}
