/*
 * Contract of a drawing surface for one frame: viewport size, clearing, transform and clip state,
 * and stroked and filled primitives in single and batched form. It also covers sprites and
 * textures, pixel and canvas texture updates, text, and builders for lines, triangle strips and
 * text. Pens stroke and brushes fill; overloads that take both a pen and a brush, or an opacity,
 * combine these.
 */
package com.ixvevio.drawing.common;

import android.graphics.Canvas;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IDisposable;

/**
 * The drawing surface of one frame: primitives, textures, text and the transform stack. Array
 * arguments give count floats starting at offset.
 */
public interface IRenderContext2D extends IDisposable
{
   int getViewportWidth();

   int getViewportHeight();

   void clear();

   void save();

   void restore();

   void translate(float dx, float dy);

   void rotate(float angle);

   void scale(float scaleX, float scaleY);

   void setClipRect(float left, float top, float right, float bottom);

   void drawLine(float x1, float y1, float x2, float y2, IPen2D pen);

   void drawLines(float[] points, int offset, int count, IPen2D pen);

   void drawLinesStrip(float[] points, int offset, int count, IPen2D pen);

   void drawRect(float left, float top, float right, float bottom, IPen2D pen);

   /**
    * Batched forms read count floats from offset in a shared array, so one array can hold several
    * batches.
    */
   void drawRects(float[] points, int offset, int count, IPen2D pen);

   void fillRect(float left, float top, float right, float bottom, IBrush2D brush);

   void fillRects(float[] points, int offset, int count, IBrush2D brush);

   void drawTrianglesStrip(float[] points, int offset, int count, IBrush2D brush);

   void drawEllipse(float centerX, float centerY, float width, float height, IBrush2D brush);

   void drawEllipse(float centerX, float centerY, float width, float height, IPen2D pen);

   void drawEllipse(float centerX, float centerY, float width, float height, IPen2D pen, IBrush2D brush);

   void drawEllipses(float[] points, int offset, int count, float width, float height, IBrush2D brush);

   void drawEllipses(float[] points, int offset, int count, float width, float height, IPen2D pen);

   void drawEllipses(float[] points, int offset, int count, float width, float height, IPen2D pen, IBrush2D brush);

   /**
    * drawSprite places a texture at a single point, while drawTexture takes two corners, x1, y1
    * and x2, y2.
    */
   void drawSprite(ITexture2D texture, float x, float y);

   void drawSprite(ITexture2D texture, float x, float y, float opacity);

   void drawSprites(ITexture2D texture, float[] points, int offset, int count);

   void drawSprites(ITexture2D texture, float[] points, int offset, int count, float opacity);

   void drawTexture(ITexture2D texture, float x1, float y1, float x2, float y2);

   void drawTexture(ITexture2D texture, float x1, float y1, float x2, float y2, float opacity);

   void drawTexture(ITexture2D texture, float[] points, int offset, int count);

   void drawTexture(ITexture2D texture, float[] points, int offset, int count, float opacity);

   /**
    * This overload writes a width by height block at x, y from pixels at offset; the one below has
    * no region arguments.
    */
   void setTexturePixels(IPixelTexture2D texture, int x, int y, int width, int height, int[] pixels, int offset);

   void setTexturePixels(IPixelTexture2D texture, int[] pixels, int offset);

   /**
    * Runs the action on a Canvas that draws into the texture.
    */
   void drawCanvasTexture(ICanvasTexture2D texture, Action1<Canvas> action);

   void drawText(IFont font, float x, float y, int color, String text);

   /**
    * The begin methods return a context already placed at the start point, and further points go
    * through it until end.
    */
   IPathDrawingContext beginLine(IPen2D pen, float startX, float startY);

   IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float startX, float startY);

   ITextDrawingContext beginTextDrawing(IFont font, int color);
}
