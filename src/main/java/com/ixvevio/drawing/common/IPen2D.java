/*
 * Stroke handle that reports antialiasing, thickness and whether it draws dashes, besides its
 * color.
 */
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A stroke created by an asset manager from a PenStyle.
 */
public interface IPen2D extends IPathColor, IDisposable
{
   boolean getAntialised();

   float getThickness();

   boolean hasDashes();
}
