/*
 * Does for the title what the axis renderer does for ticks and labels. measure adds to the same
 * layout state the renderer writes, layout then gets the title's share of the axis rectangle, and
 * onDraw paints it there. Two callbacks report a new placement and a new render surface.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the title of the axis it is attached to.
 */
public interface IAxisTitleRenderer extends IAttachable {
    /**
     * Measures the title and writes its thickness, with margins, into the state.
     */
    void measure(AxisLayoutState axisLayoutState);

    /**
     * Places the title in the given rectangle (chart surface coordinates).
     */
    void layout(int left, int top, int right, int bottom);

    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);

    /**
     * The placement or orientation of the axis changed.
     */
    void onAxisLayoutChanged();

    void onRenderSurfaceChanged();
}
