/*
 * A Runnable that moves the modifier's legend view between two placeholders when it runs.
 */
package com.ixvevio.charting.modifiers;

import android.widget.FrameLayout;

/**
 * Moves the legend of a LegendModifier from its old placeholder into the new one (posted to the
 * UI thread when the legend's orientation changes).
 */
final class AxisLabelPlacementHelper implements Runnable {
    private final LegendModifier modifier;
    private final FrameLayout oldPlaceholder;
    private final FrameLayout newPlaceholder;

    AxisLabelPlacementHelper(LegendModifier modifier, FrameLayout oldPlaceholder, FrameLayout newPlaceholder) {
        this.modifier = modifier;
        this.oldPlaceholder = oldPlaceholder;
        this.newPlaceholder = newPlaceholder;
    }

    @Override
    public void run() {
        // The view must leave its old parent first, because Android's addView throws if the view
        // already has a parent. The legend is read when run() executes, not at construction.
        oldPlaceholder.removeView(modifier.legend);
        newPlaceholder.addView(modifier.legend);
    }
}
