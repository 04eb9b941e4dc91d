/*
 * Common view of pens and brushes: their color code and whether they are transparent.
 */
package com.ixvevio.drawing.common;

/**
 * What paints a path: a pen or a brush.
 */
public interface IPathColor
{
   int getColorCode();

   boolean isTransparent();
}
