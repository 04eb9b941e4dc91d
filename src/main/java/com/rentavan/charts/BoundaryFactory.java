/*
 * A contract for turning a list of comparable ranges into a set of curve segments.
 */
package com.rentavan.charts;

import java.util.List;
import java.util.Set;

/**
 * Builds the segments of a piecewise function from a list of ranges.
 */
interface BoundaryFactory<T extends Comparable<T>> {

    Set<CurveSegment> createBoundaries(List<Range<T>> ranges);
}
