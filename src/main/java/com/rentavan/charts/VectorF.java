/*
 * Extends PointF so that vectors share its x and y fields; each method builds a new VectorF and
 * leaves its inputs unchanged.
 */
package com.rentavan.charts;

import android.graphics.PointF;

/**
 * A 2D vector of floats, such as a displacement, a velocity or a pair of scale factors.
 */
class VectorF extends PointF {

    VectorF(float x, float y) {
        super(x, y);
    }

    /**
     * The vector from the first point to the second.
     */
    static VectorF between(PointF from, PointF to) {
        // Example: from (1, 2) to (4, 0) gives (3, -2).
        return new VectorF(to.x - from.x, to.y - from.y);
    }

    VectorF abs() {
        return new VectorF(Math.abs(x), Math.abs(y));
    }
}
