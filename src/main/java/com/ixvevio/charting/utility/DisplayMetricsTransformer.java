/*
 * Captures the display metrics of a context's resources once, at construction, and uses them to
 * convert values in any TypedValue unit to pixels.
 */
package com.ixvevio.charting.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts sizes with the display metrics of a context.
 */
public final class DisplayMetricsTransformer implements IDisplayMetricsTransformer {
    private final DisplayMetrics displayMetrics;

    public DisplayMetricsTransformer(Context context) {
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public float transformDimension(int unit, float value) {
        // For COMPLEX_UNIT_DIP with density 2, a value of 10 becomes 20 pixels.
        return TypedValue.applyDimension(unit, value, displayMetrics);
    }
}
