/*
 * Draws filled rectangles by forwarding to fillRects; pathColor must really be an IBrush2D, or the
 * cast throws ClassCastException.
 */
package com.ixvevio.drawing.common;

final class FillRectsDrawingContext implements IDrawingContext
{
   public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count)
   { 
      renderContext.fillRects(coords, offset, count, (IBrush2D)pathColor);
   }
}
