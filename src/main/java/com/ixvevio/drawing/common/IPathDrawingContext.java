/*
 * Fluent path builder: begin, moveTo and moveToPoints return the context, so calls can be chained
 * until end closes the path.
 */
package com.ixvevio.drawing.common;

/**
 * Draws a path point by point: begin, moveTo for each further point, then end.
 */
public interface IPathDrawingContext
{
   IPathDrawingContext begin(IPathColor pathColor, float x, float y);

   IPathDrawingContext moveTo(float x, float y);

   /**
    * Moves through count floats of x, y pairs starting at offset.
    */
   IPathDrawingContext moveToPoints(float[] points, int offset, int count);

   void end();
}
