package com.rentavan.charts;

/**
 * Which points a range or a stack comparison takes in.
 */
enum RangeMode {
    /** Every point of the series. */
    DEFAULT
}
