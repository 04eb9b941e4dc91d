/*
 * A single update step that receives the asset manager for drawing resources and the current
 * render pass state.
 */
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * An element prepared once per render pass, after the layout, before drawing.
 */
public interface IUpdatable {
    void update(IAssetManager2D assetManager, RenderPassState renderPassState);
}
