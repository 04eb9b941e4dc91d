/*
 * Forwards every property change of the series it was built with to that series' invalidateLayout.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IPropertyChangeListener;

/**
 * A property listener that asks a pie or donut series for a new layout (not only a redraw) when
 * the property changes.
 */
public class InvalidateLayoutCallback implements IPropertyChangeListener {
    /**
     * Fixed at construction, so one callback serves exactly one series.
     */
    private final IPieRenderableSeries series;

    public InvalidateLayoutCallback(IPieRenderableSeries series) {
        this.series = series;
    }

    @Override
    public void onPropertyChanged() {
        series.invalidateLayout();
    }
}
