/*
 * Draw strategy that takes a pen or brush and a coordinate block of count floats starting at
 * offset.
 */
package com.ixvevio.drawing.common;

/**
 * A strategy that draws an array of coordinates with a pen or brush on a render context.
 */
public interface IDrawingContext
{
   void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count);
}
