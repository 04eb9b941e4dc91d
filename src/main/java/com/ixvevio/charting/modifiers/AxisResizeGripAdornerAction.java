/*
 * A Runnable that moves the pie legend modifier's legend from one container to another when it
 * runs.
 */
package com.ixvevio.charting.modifiers;

import android.widget.FrameLayout;

/**
 * Moves the legend of a PieChartLegendModifier from its old container into the new one (posted to
 * the UI thread when the legend's orientation changes).
 */
final class AxisResizeGripAdornerAction implements Runnable {
    private final PieChartLegendModifier modifier;
    private final FrameLayout oldContainer;
    private final FrameLayout newContainer;

    AxisResizeGripAdornerAction(PieChartLegendModifier modifier, FrameLayout oldContainer, FrameLayout newContainer) {
        this.modifier = modifier;
        this.oldContainer = oldContainer;
        this.newContainer = newContainer;
    }

    @Override
    public void run() {
        // Removing first matters because addView rejects a view that still has a parent.
        // modifier.legend is read at run time.
        oldContainer.removeView(modifier.legend);
        newContainer.addView(modifier.legend);
    }
}
