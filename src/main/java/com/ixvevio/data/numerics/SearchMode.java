package com.ixvevio.data.numerics;

/**
 * How a search for a value in a list picks an index when the value is not present.
 */
public enum SearchMode {
    /** Only an equal value is found; otherwise -1. */
    Exact,
    /** The index of the closest value. */
    Nearest,
    /** The index of the greatest value not above the searched one. */
    RoundDown,
    /** The index of the smallest value not below the searched one. */
    RoundUp
}
