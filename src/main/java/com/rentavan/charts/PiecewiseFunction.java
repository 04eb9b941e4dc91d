/*
 * Maps x to a value by finding the segment that covers x and evaluating that segment's function. A
 * segment covers x from its own start up to the next segment's start. The last segment covers
 * everything from its start upward. Segments are stored sorted with CurveSegment.COMPARATOR.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PiecewiseFunction {

    private final List<CurveSegment> ranges;

    /**
     * The single segment starts at negative infinity, so every x finds a segment.
     */
    static PiecewiseFunction createDefault() {
        PiecewiseFunction function = new PiecewiseFunction();
        Set<CurveSegment> range = new HashSet<>();
        CurveSegment newRange = new CurveSegment(Double.NEGATIVE_INFINITY, new LinearFunction(1, 0));
        range.add(newRange);
        function.setRanges(range);
        return function;
    }

    PiecewiseFunction() {
        ranges = new ArrayList<>();
    }

    /**
     * The input is a Set, so entries that are equal collapse into one. The list is rebuilt from
     * scratch on every call.
     */
    void setRanges(Set<CurveSegment> ranges) {
        this.ranges.clear();
        this.ranges.addAll(ranges);
        Collections.sort(this.ranges, CurveSegment.COMPARATOR);
    }

    double evaluate(double x) {
        CurveSegment range = findSegment(x);
        // The result is NaN when there are no segments or x lies below the first start.
        return range != null ? range.function.evaluate(x) : Double.NaN;
    }

    CurveSegment findSegment(double x) {
        if (ranges.isEmpty() || x < ranges.get(0).start) {
            return null;
        }
        // With starts 0 and 5, x = 3 matches the first segment. For x = 5 the loop finds no match,
        // so the method returns the last segment.
        for (int i = 0; i < ranges.size() - 1; i++) {
            if (x >= ranges.get(i).start && x < ranges.get(i + 1).start) {
                return ranges.get(i);
            }
        }
        return ranges.get(ranges.size() - 1);
    }

    /**
     * Joins the segments' text with newlines and leaves no trailing newline.
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < ranges.size(); i++) {
            string.append(ranges.get(i).toString());
            if (i != ranges.size() - 1) {
                string.append("\n");
            }
        }
        return string.toString();
    }
}
