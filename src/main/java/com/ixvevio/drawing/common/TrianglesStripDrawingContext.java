/*
 * Strategy that passes a run of coordinates to the render context to be filled as a triangle strip
 * with a brush.
 */
package com.ixvevio.drawing.common;

final class TrianglesStripDrawingContext implements IDrawingContext
{
   /**
    * Offset and count go to drawTrianglesStrip unchanged.
    */
   public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count)
   {
      // The pathColor must be an IBrush2D.
      renderContext.drawTrianglesStrip(coords, offset, count, (IBrush2D)pathColor);
   }
}
