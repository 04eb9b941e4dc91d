package com.ixvevio.drawing.common;

/**
 * Base of the immutable drawing styles (pens, brushes, fonts).
 */
public abstract class Style
{
   /**
    * False when drawing with this style would leave no visible mark.
    */
   public abstract boolean isVisible();
}
