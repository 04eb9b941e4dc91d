/*
 * Draws an axis's ticks and labels in three steps. measure reports the thickness the labels need,
 * layout receives the rectangle the layout manager gave the axis, and onDraw paints into it.
 * onAxisLayoutChanged and onRenderSurfaceChanged signal that the placement or the drawing surface
 * is new.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the ticks and tick labels of the axis it is attached to.
 */
public interface IAxisRenderer extends IAttachable {
    /**
     * Measures the ticks and labels and writes their thickness into the state.
     */
    void measure(AxisLayoutState axisLayoutState);

    /**
     * Arranges the ticks and labels in the given rectangle (chart surface coordinates).
     */
    void layout(int left, int top, int right, int bottom);

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);

    /**
     * The placement or orientation of the axis changed.
     */
    void onAxisLayoutChanged();

    void onRenderSurfaceChanged();
}
