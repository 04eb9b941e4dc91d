/*
 * Pairs a start value with the linear function that holds from it. The comparator orders segments
 * by start alone, so segments that share a start compare as equal.
 */
package com.rentavan.charts;

import java.util.Comparator;

/**
 * One piece of a {@link PiecewiseFunction}: the function that holds from {@code start} up to the
 * start of the next segment.
 */
class CurveSegment {

    static final Comparator<CurveSegment> COMPARATOR = new Comparator<CurveSegment>() {
        @Override
        public int compare(CurveSegment a, CurveSegment b) {
            // Double.compare places NaN starts after all others and keeps the ordering consistent.
            return Double.compare(a.start, b.start);
        }
    };

    final double start;
    final LinearFunction function;

    CurveSegment(double start, LinearFunction function) {
        this.start = start;
        this.function = function;
    }

    @Override
    public String toString() {
        return "from " + start + ": " + function;
    }
}
