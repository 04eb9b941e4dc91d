/*
 * Keeps one reusable copy per coordinate set, so a transformation can later restore the
 * untransformed values or read them by index.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.core.model.FloatValues;

/**
 * Saved copies of the coordinate sets that a transformation changes, in the same order as the
 * sets of the render pass data.
 */
final class CoordinateSets {
    private FloatValues[] saved = new FloatValues[0];

    void save(FloatValues[] current) {
        // Copies are reallocated only when the number of sets changes; otherwise their storage is
        // reused.
        if (saved.length != current.length) {
            saved = new FloatValues[current.length];
            for (int i = 0; i < saved.length; i++) saved[i] = new FloatValues();
        }
        for (int i = 0; i < current.length; i++) TransformationHelpers.copyData(current[i], saved[i]);
    }

    void restore(FloatValues[] current) {
        // Restores only as many sets as both arrays have.
        for (int i = 0; i < current.length && i < saved.length; i++) TransformationHelpers.copyData(saved[i], current[i]);
    }

    FloatValues get(int index) {
        return saved[index];
    }

    int count() {
        return saved.length;
    }
}
