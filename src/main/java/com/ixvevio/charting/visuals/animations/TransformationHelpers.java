/*
 * Static helpers that work directly on the items arrays of FloatValues: a full copy, a shift by a
 * constant, and a flattening onto one coordinate.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.core.model.FloatValues;

/**
 * Helpers that copy and shift pixel coordinates of render pass data.
 */
final class TransformationHelpers {
    private TransformationHelpers() {
    }

    /**
     * Makes destination an exact copy of source (same size and items).
     */
    static void copyData(FloatValues source, FloatValues destination) {
        final int size = source.size();
        // Resizing first makes the destination report the source's size; the copy then writes only
        // the first size items.
        destination.setSize(size);
        System.arraycopy(source.getItemsArray(), 0, destination.getItemsArray(), 0, size);
    }

    /**
     * Adds offset to every item.
     */
    static void offsetData(FloatValues values, float offset) {
        final float[] items = values.getItemsArray();
        for (int i = 0, size = values.size(); i < size; i++) {
            // Example: an offset of -200 turns 500 into 300.
            items[i] += offset;
        }
    }

    /**
     * Moves every item onto the zero line, the start of a scale or wave animation.
     */
    static void offsetRelativeToZeroLine(FloatValues values, float zeroLineCoordinate) {
        final float[] items = values.getItemsArray();
        for (int i = 0, size = values.size(); i < size; i++) {
            // Replaces rather than offsets, so the old values are lost unless they were saved
            // beforehand.
            items[i] = zeroLineCoordinate;
        }
    }
}
