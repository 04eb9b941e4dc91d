/*
 * Connects a property change to the invalidateLayout call of the one surface it holds, whichever
 * property changed.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.core.framework.IPropertyChangeListener;

/**
 * Lays the pie chart out again when a property that changes its radii changes.
 */
final class InvalidateSciPieChartSurfaceLayoutListener implements IPropertyChangeListener {
    private final ISciPieChartSurface surface;

    InvalidateSciPieChartSurfaceLayoutListener(ISciPieChartSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onPropertyChanged() {
        surface.invalidateLayout();
    }
}
