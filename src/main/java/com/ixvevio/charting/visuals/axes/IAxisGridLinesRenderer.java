/*
 * Draws an axis's grid lines and bands in two steps. onLayout first works out the lines for the
 * series area's size, then onDraw queues them into the render layers on every frame. A resize
 * therefore has to go through onLayout before the next draw.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the grid lines and bands of the axis it is attached to across the series area.
 */
public interface IAxisGridLinesRenderer extends IAttachable {
    /**
     * Computes the lines for a series area of the given size.
     */
    void onLayout(IAssetManager2D assetManager, int width, int height);

    /**
     * Queues the drawing of the lines into the layers, so that the bands and lines of all axes
     * are drawn in layer order.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers operationLayers);

    void onRenderSurfaceChanged();
}
