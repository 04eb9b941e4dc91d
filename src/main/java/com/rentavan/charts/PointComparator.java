/*
 * Builds for each series a cached map from primary-axis value to the index of its first point
 * there. At construction it merges all the keys into one sorted walk. Callers loop on hasNext and
 * nextComparison, then ask each Comparison for a given series' index at that position.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Walks the positions on the primary axis (x for a horizontal series) that any series of a
 * stack has a point at, in order, and finds each series' point at each position.
 */
class PointComparator {

    /**
     * The point of a series at a position: its index, or -1 when it has none there.
     */
    static class Result {
        /**
         * An index into the series' pointContext.dataPoints as they were when its map was built.
         */
        final int index;

        Result(int index) {
            this.index = index;
        }

        boolean hasMatch() {
            return index >= 0;
        }
    }

    /**
     * One position of the walk.
     */
    class Comparison {
        final double value;

        Comparison(double value) {
            this.value = value;
        }

        Result compare(CartesianSeries<?> series) {
            // Uses the map cached at construction; a position where this series has no point gives
            // -1.
            Integer index = indexOf(series).get(value);
            return new Result(index == null ? -1 : index);
        }
    }

    private final Iterator<Double> positions;
    /**
     * Identity keys give each series object its own map, even when two series are equal by equals.
     */
    private final Map<CartesianSeries<?>, Map<Double, Integer>> indexes = new IdentityHashMap<>();

    /**
     * @param stack the series of the stack
     * @param descending whether to walk from the highest position down
     * @param mode which points to take in
     */
    PointComparator(List<CartesianSeries<?>> stack, boolean descending, RangeMode mode) {
        // The TreeSet merges positions that several series share and sorts them; x values {1, 3}
        // and {2, 3} give the walk 1, 2, 3.
        TreeSet<Double> all = new TreeSet<>();
        for (CartesianSeries<?> series : stack) {
            all.addAll(indexOf(series).keySet());
        }
        // The walk can run only once, because nextComparison uses up this iterator.
        positions = new ArrayList<>(descending ? all.descendingSet() : all).iterator();
    }

    private static double primaryValue(CartesianSeries<?> series, InternalDataPoint point) {
        // A vertical series uses the point's y as its position.
        return series.orientation == Series.Orientation.HORIZONTAL ? point.x : point.y;
    }

    private Map<Double, Integer> indexOf(CartesianSeries<?> series) {
        Map<Double, Integer> index = indexes.get(series);
        if (index == null) {
            index = new HashMap<>();
            InternalDataPoint[] points = series.pointContext.dataPoints;
            for (int i = 0; i < points.length; i++) {
                // The first point at a position stands for it.
                if (!index.containsKey(primaryValue(series, points[i]))) {
                    index.put(primaryValue(series, points[i]), i);
                }
            }
            // Cached, so changes to the series' points after this are not seen by this comparator.
            indexes.put(series, index);
        }
        return index;
    }

    boolean hasNext() {
        return positions.hasNext();
    }

    Comparison nextComparison() {
        return new Comparison(positions.next());
    }
}
