/*
 * Paints one frame using a render context and an asset manager.
 */
package com.ixvevio.drawing.common;

/**
 * Draws one frame on a render context.
 */
public interface IDrawable
{
   void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}
