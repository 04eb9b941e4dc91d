package com.rentavan.charts;

/**
 * Internal
 *
 * Provides methods which can be used when performing calculations with angles
 */
final class AngleMath {
    /**
     * Ensures that <code>val</code> is within the range [<code>start</code>, <code>end</code>].
     * This assumes that (<code>end</code> - <code>start</code>) is equal to a full revolution.
     *
     * @param val   the angle to operate on
     * @param start the starting value
     * @param end   the ending value
     * @return      a <code>float</code> within the range [<code>start</code>, <code>end</code>]
     *
     */
    static float wrapValue(float val, final float start, final float end) {
        // The step is always a full turn of 2π, so the range given must span exactly one
        // revolution or the loops can overshoot or never settle.
        while (val < start) {
            val += (6.2831855f);
        }
        while (val > end) {
            val -= (6.2831855f);
        }
        return val;
    }

    /**
     * Maps to [0, 2π]; for example -π/2 becomes 3π/2.
     */
    static float normalizeTo2Pi(float angle) {
        return wrapValue(angle, 0f, 6.2831855f);
    }

    /**
     * Maps to [-π, π]; for example 3π/2 becomes -π/2.
     */
    static float normalizeToPiRange(float angle) {
        return wrapValue(angle, -3.1415927f, 3.1415927f);
    }
}
