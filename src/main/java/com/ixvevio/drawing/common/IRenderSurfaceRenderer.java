/*
 * Callbacks a surface sends its drawing renderer: attach and detach bracket its use of that
 * surface, and each size change gives both the new and the previous dimensions.
 */
package com.ixvevio.drawing.common;

/**
 * Draws the content of a render surface, and is told when it joins, leaves or resizes one.
 */
public interface IRenderSurfaceRenderer extends IDrawable
{
   void onSurfaceAttached(IRenderSurface renderSurface);

   void onSurfaceDetached(IRenderSurface renderSurface);

   void onSurfaceSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
