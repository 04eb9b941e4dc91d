/*
 * A single callback with no arguments; listeners get no reference to the new surface from it.
 */
package com.ixvevio.charting.visuals.rendering;

/**
 * Told when the chart gets another render surface, so cached drawing resources are rebuilt.
 */
public interface IRenderSurfaceChangedListener {
    void onRenderSurfaceChanged();
}
