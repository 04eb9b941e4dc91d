/*
 * Both the X and the Y axis update hooks do nothing. An axis's visible range changes only through
 * tryPerformAutoRange or through callers that set it directly.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxisCore;

/**
 * The viewport manager a chart surface starts with: axes are fitted to their data as their auto
 * range modes ask, and otherwise keep the ranges they are given.
 */
public class DefaultViewportManager extends ViewportManagerBase2D<IIxveVioSurface> {
    public DefaultViewportManager() {
        // Passes the type of surface it manages to the base class.
        super(IIxveVioSurface.class);
    }

    @Override
    protected void onUpdateXAxis(IAxisCore xAxis) {
        // X axes keep their visible range; auto ranging is done by tryPerformAutoRange.
    }

    @Override
    protected void onUpdateYAxis(IAxisCore yAxis) {
        // Y axes keep their visible range; auto ranging is done by tryPerformAutoRange.
    }
}
