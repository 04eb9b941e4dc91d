/*
 * Calls chain, since begin and drawText both return the context; end closes the run that begin
 * opened.
 */
package com.ixvevio.drawing.common;

/**
 * Draws several texts with one font and color: begin, drawText for each text, then end.
 */
public interface ITextDrawingContext
{
   ITextDrawingContext begin(IFont font, int color);

   ITextDrawingContext drawText(float x, float y, String text);

   void end();
}
