/*
 * Converts dp to whole pixels by multiplying by the density and rounding halves up.
 */
package com.rentavan.charts;

/**
 * Turns sizes in dp into pixels.
 */
final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounded to the nearest pixel: 5 dp at density 1.5 is 8 pixels.
     */
    static int dpToPixels(float density, float dp) {
        return Math.round(dp * density);
    }
}
