/*
 * Holds the overlap culling of tick labels for the axis renderers: label rectangles are packed
 * four floats per label, and the indices of the labels chosen are written into an IntegerValues
 * list.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.model.IntegerValues;

import java.util.Arrays;

/**
 * Helpers of the axis renderers.
 */
final class AxisNativeHelpers {
    private AxisNativeHelpers() {
    }

    /**
     * Chooses the tick labels to draw so that none overlap: labels are taken in order of falling
     * culling priority (the earlier label first among equals), and a label overlapping one already
     * taken is dropped. The indices of the labels taken are written in ascending order.
     *
     * @param labelsToDraw      receives the indices of the labels to draw
     * @param labelRects        left, top, right, bottom of each label
     * @param cullingPriorities the priority of each label
     * @param labelsCount       the number of labels
     */
    static void performCulling(IntegerValues labelsToDraw, float[] labelRects, int[] cullingPriorities, int labelsCount) {
        labelsToDraw.clear();

        // Boxed indices are needed because Arrays.sort only takes a comparator for object arrays.
        final Integer[] order = new Integer[labelsCount];
        for (int i = 0; i < labelsCount; i++) {
            order[i] = i;
        }

        Arrays.sort(order, (a, b) -> {
            // Labels past the end of the priority array count as priority 0; example: priorities
            // {1, 3} for three labels give the order 1, 0, 2.
            final int pa = a < cullingPriorities.length ? cullingPriorities[a] : 0;
            final int pb = b < cullingPriorities.length ? cullingPriorities[b] : 0;
            return pa != pb ? Integer.compare(pb, pa) : Integer.compare(a, b);
        });

        // Marks the labels accepted so far; each candidate is checked against every accepted one,
        // so the work grows with the square of the label count.
        final boolean[] taken = new boolean[labelsCount];
        for (int k = 0; k < labelsCount; k++) {
            final int index = order[k];
            boolean overlaps = false;

            for (int j = 0; j < labelsCount && !overlaps; j++) {
                overlaps = taken[j] && intersects(labelRects, index, j);
            }

            if (!overlaps) {
                taken[index] = true;
            }
        }

        // Walking taken by index, not by priority order, yields the chosen indices in ascending
        // order.
        for (int i = 0; i < labelsCount; i++) {
            if (taken[i]) {
                labelsToDraw.add(i);
            }
        }
    }

    /**
     * Label i owns rects[4*i] to rects[4*i+3]; the strict comparisons mean rectangles that only
     * share an edge do not count as overlapping.
     */
    private static boolean intersects(float[] rects, int a, int b) {
        final int ia = a * 4;
        final int ib = b * 4;
        return rects[ia] < rects[ib + 2] && rects[ib] < rects[ia + 2] && rects[ia + 1] < rects[ib + 3] && rects[ib + 1] < rects[ia + 3];
    }
}
