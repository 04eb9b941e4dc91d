package com.ixvevio.drawing.common;

final class LinesStripDrawingContext implements IDrawingContext
{ 
   public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count)
   {
      // The pathColor must be an IPen2D or the cast throws ClassCastException.
      renderContext.drawLinesStrip(coords, offset, count, (IPen2D)pathColor);
   }
}
