/*
 * The base for the builders of each kind of series, which turn a series' internal points into its
 * renderer's buffers. Each series reaches its own builder through pointsBuilder.
 * buildStackedPoints goes through each member's builder, so a stack of mixed kinds is still filled
 * member by member. The two range steps are empty hooks here, for kinds that stack.
 */
package com.rentavan.charts;

import java.util.List;

/**
 * Fills a series' renderer with the drawable points of its internal points after each update.
 * The stacking steps serve series stacked on each other; a series on its own is built by
 * {@link #fillSeriesPoints()}.
 */
abstract class PointsBuilder {

    /** Whether the series' kind can be stacked. */
    final boolean stackable;
    final CartesianSeries<?> series;

    PointsBuilder(boolean stackable, CartesianSeries<?> series) {
        this.stackable = stackable;
        this.series = series;
    }

    /**
     * Fills the renderer's buffers from the series' points.
     */
    abstract void fillSeriesPoints();

    /**
     * Fills the buffers of every series of a stack, each on top of the ones below. Kinds that
     * cannot stack build each series on its own.
     */
    void buildStackedPoints(List<CartesianSeries<?>> stack) {
        // Calls each member's own builder rather than this one, in list order, so every member is
        // filled by the builder its series was made with.
        for (CartesianSeries<?> member : stack) {
            member.pointsBuilder.fillSeriesPoints();
        }
    }

    /**
     * Widens the range to the stacked values of the stack at one position, with room above.
     * Kinds that cannot stack add nothing.
     */
    void calculateStackedRange(List<CartesianSeries<?>> stack, PointComparator.Comparison stackComparison,
                               NumberRange range, RangeMode primaryAxisRange) {
    }

    /**
     * Widens the range to the values of the stack at one position. Kinds that cannot stack add
     * nothing.
     */
    void calculateSeriesRange(List<CartesianSeries<?>> stack, PointComparator.Comparison stackComparison,
                              NumberRange range, RangeMode primaryAxisRange) {
    }
}
