package com.ixvevio.data.numerics;

/**
 * How the points of a series are reduced when there are more of them than pixels to draw them.
 */
public enum ResamplingMode {
    /** Every point is drawn. */
    None,
    /** Per pixel column, the lowest and the highest point. */
    MinMax,
    /** Per pixel column, the lowest point. */
    Min,
    /** Per pixel column, the highest point. */
    Max,
    /** MinMax for sorted data, no reduction for unsorted data. */
    Auto
}
