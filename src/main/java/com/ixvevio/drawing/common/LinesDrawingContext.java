/*
 * Strategy that hands a run of coordinates to the render context as separate line segments stroked
 * with a pen.
 */
package com.ixvevio.drawing.common;

final class LinesDrawingContext implements IDrawingContext
{
   /**
    * The offset and count are passed on unchanged, so their meaning is set by drawLines.
    */
   public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count)
   {
      // Four floats per independent segment; the pathColor must be an IPen2D.
      renderContext.drawLines(coords, offset, count, (IPen2D)pathColor);
   }
}
