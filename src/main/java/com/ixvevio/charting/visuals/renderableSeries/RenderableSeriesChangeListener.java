/*
 * One callback, passed the series itself, so a single listener can tell several series apart.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Told when the visibility or selection of a renderable series changes.
 */
public interface RenderableSeriesChangeListener {
    void onRenderableSeriesChanged(IRenderableSeriesCore renderableSeries);
}
