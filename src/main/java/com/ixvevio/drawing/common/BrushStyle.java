package com.ixvevio.drawing.common;

import android.graphics.Paint;

/**
 * Base fill style; subclasses set up a paint for a target rectangle.
 */
public abstract class BrushStyle extends Style
{
   /**
    * The representative color of the fill.
    */
   public abstract int getColor();

   /**
    * Prepares the paint to fill the rectangle at x, y of size w by h.
    */
   public abstract void initPaint(Paint paint, int x, int y, int w, int h);
}
