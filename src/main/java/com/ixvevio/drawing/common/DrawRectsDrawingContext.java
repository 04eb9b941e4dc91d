/*
 * Drawing strategy that passes the coordinate block unchanged to drawRects. A brush passed as
 * pathColor fails the cast with a ClassCastException.
 */
package com.ixvevio.drawing.common;

final class DrawRectsDrawingContext implements IDrawingContext
{
   public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count)
   {
      // Outlines left, top, right, bottom quads; the pathColor must be an IPen2D.
      renderContext.drawRects(coords, offset, count, (IPen2D)pathColor);
   }
}
