package com.rentavan.charts;

import android.view.ViewConfiguration;

/**
 * Class that provides a central point where useful touch-related chart configuration can be found.
 */
class TouchConfig {
    // The system's scaled touch slop.
    final int touchSlop;
    // A fixed slop of 5, scaled by the screen density.
    final int smallSlop;
    // The system's scaled minimum fling velocity.
    final int minFlingVelocity;
    // The system's double tap timeout.
    final int doubleTapTimeout;
    // The system's long press timeout.
    int longPressTimeout;
    // A fixed slop of 20, scaled by the screen density. Pinch distances at or
    // below it are not used for scaling.
    final int largeSlop;
    /**
     * Held only so getTouchSlop can ask the view which slop to use each time, not once at
     * construction.
     */
    private final ChartView chartView;
    private final ViewConfiguration viewConfiguration;

    /**
     * All values are read once here, so later density or system setting changes are not picked up
     * by this instance.
     */
    TouchConfig(ChartView chartView) {
        this.chartView = chartView;
        viewConfiguration = ViewConfiguration.get(chartView.getContext());
        final float screenDensity = chartView.getResources().getDisplayMetrics().density;
        touchSlop = viewConfiguration.getScaledTouchSlop();
        smallSlop = DensityUtils.dpToPixels(screenDensity, 5.f);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        largeSlop = DensityUtils.dpToPixels(screenDensity, 20f);
    }

    /**
     * Returns the system slop when the view asks for it, otherwise the fixed 5 dp slop; the choice
     * is made on every call.
     */
    int getTouchSlop() {
        return chartView.useSystemTouchSlop() ? touchSlop : smallSlop;
    }
}
