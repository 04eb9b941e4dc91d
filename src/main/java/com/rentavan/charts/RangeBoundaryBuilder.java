/*
 * Builds the segments of a piecewise linear mapping from a list of ranges: one segment starting at
 * negative infinity, plus a start and an end segment per range, with offset holding the summed
 * spans of the earlier ranges.
 */
package com.rentavan.charts;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @hide
 */
class RangeBoundaryBuilder<T extends Comparable<T>> implements BoundaryFactory<T> {

    /**
     * The function is returned as a set of piecewise linear functions.
     */
    @Override
    public Set<CurveSegment> createBoundaries(List<Range<T>> ranges) {

        // A HashSet keeps no order, so callers cannot rely on insertion order.
        Set<CurveSegment> boundaries = new HashSet<>();
        double offset = 0;

        // add boundary for pre-first
        CurveSegment preFirst = new CurveSegment(Double.NEGATIVE_INFINITY, new LinearFunction(1, 0));
        boundaries.add(preFirst);

        if (ranges.isEmpty()) {
            return boundaries;
        }

        for (Range<T> range : ranges) {
            CurveSegment startBoundary = createStartBoundary(range, offset);
            CurveSegment endBoundary = createEndBoundary(range, offset);

            boundaries.add(startBoundary);
            boundaries.add(endBoundary);

            // For example, if the first range has span 5, the next range's start segment gets
            // constant term min - 5 and its end segment gets -(its span + 5).
            offset += range.getSpan();
        }

        return boundaries;
    }

    private CurveSegment createStartBoundary(Range<T> range, double offset) {
        double sp = range.internalMinimum;
        LinearFunction function = new LinearFunction(0, sp - offset);
        return new CurveSegment(sp, function);
    }

    private CurveSegment createEndBoundary(Range<T> range, double offset) {
        double ep = range.internalMaximum;
        LinearFunction function = new LinearFunction(1, -(range.getSpan() + offset));
        return new CurveSegment(ep, function);
    }
}
