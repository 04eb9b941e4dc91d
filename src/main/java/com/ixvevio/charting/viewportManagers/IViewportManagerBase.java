/*
 * Hooks for updating an axis's visible range, split into auto ranging and separate X and Y
 * updates.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.axes.IAxisCore;

/**
 * Updates the visible ranges of a chart's axes before each render pass.
 */
public interface IViewportManagerBase {
    /**
     * Fits the axis's visible range to its data when its auto range mode asks for it.
     */
    void tryPerformAutoRange(IAxisCore axis);

    void updateXAxis(IAxisCore xAxis);

    void updateYAxis(IAxisCore yAxis);
}
