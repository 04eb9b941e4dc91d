/*
 * Presents a sub-region, or a rotated view, of another render context as if it were a full surface
 * of its own. onBeginDrawing attaches the target context, records the region's size as this
 * wrapper's viewport, and pushes a save plus the offset, clip or rotation transforms. Drawing and
 * state calls made in between forward unchanged to the target, so they pass through those
 * transforms. onEndDrawing restores the target and detaches it, so every pass must be bracketed by
 * one onBeginDrawing and one onEndDrawing.
 */
package com.ixvevio.drawing.common;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.DisposableBase;

public final class RegionRenderContextWrapper extends DisposableBase implements IRenderContext2D
{
   /**
    * Target context; it is set only between onBeginDrawing and onEndDrawing and is null otherwise.
    */
   private IRenderContext2D renderContext;
   /**
    * Region size reported to callers, which may differ from the target's own viewport.
    */
   private int viewportWidth;
   private int viewportHeight;
    
   /**
    * The forwarding methods in this class add no offsets of their own; coordinates are
    * region-local only because of the transforms set in onBeginDrawing.
    */
   public void drawEllipse(float centerX, float centerY, float radiusX, float radiusY, IBrush2D brush)
   {
      this.renderContext.drawEllipse(centerX, centerY, radiusX, radiusY, brush);
   }

   public void drawEllipses(float[] points, int offset, int count, float radiusX, float radiusY, IBrush2D brush)
   {
      this.renderContext.drawEllipses(points, offset, count, radiusX, radiusY, brush);
   }

   public void drawEllipse(float centerX, float centerY, float radiusX, float radiusY, IPen2D pen)
   {
      this.renderContext.drawEllipse(centerX, centerY, radiusX, radiusY, pen);
   }

   public void drawEllipses(float[] points, int offset, int count, float radiusX, float radiusY, IPen2D pen)
   {
      this.renderContext.drawEllipses(points, offset, count, radiusX, radiusY, pen);
   }

   public void drawEllipse(float centerX, float centerY, float radiusX, float radiusY, IPen2D pen, IBrush2D brush)
   {
      this.renderContext.drawEllipse(centerX, centerY, radiusX, radiusY, pen, brush);
   }

   public void drawEllipses(float[] points, int offset, int count, float radiusX, float radiusY, IPen2D pen, IBrush2D brush)
   {
      this.renderContext.drawEllipses(points, offset, count, radiusX, radiusY, pen, brush);
   }
   
   public void drawSprite(ITexture2D texture, float x, float y)
   {
      this.renderContext.drawSprite(texture, x, y);  
   }
   
   public void drawSprite(ITexture2D texture, float x, float y, float alpha)
   {
      this.renderContext.drawSprite(texture, x, y, alpha);    
   }

   public void drawTexture(ITexture2D texture, float x, float y, float w, float h)
   {
      this.renderContext.drawTexture(texture, x, y, w, h);
   }

   public void drawTexture(ITexture2D texture, float[] points, int offset, int count)
   {
      this.renderContext.drawTexture(texture, points, offset, count); 
   }

   public void drawTexture(ITexture2D texture, float x, float y, float w, float h, float alpha)
   {
      this.renderContext.drawTexture(texture, x, y, w, h, alpha);   
   }  

   public void drawSprites(ITexture2D texture, float[] points, int offset, int count)
   {
      this.renderContext.drawSprites(texture, points, offset, count);   
   }  

   public void drawTexture(ITexture2D texture, float[] points, int offset, int count, float alpha)
   {
      this.renderContext.drawTexture(texture, points, offset, count, alpha);   
   }  
   
   public void drawSprites(ITexture2D texture, float[] points, int offset, int count, float alpha)
   {
      this.renderContext.drawSprites(texture, points, offset, count, alpha);   
   }
    
   public IPathDrawingContext beginLine(IPen2D pen, float startX, float startY)
   { 
      return this.renderContext.beginLine(pen, startX, startY);
   }
   
   public ITextDrawingContext beginTextDrawing(IFont font, int maxLinesCount)
   { 
      return this.renderContext.beginTextDrawing(font, maxLinesCount);
   }
   
   public IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float startX, float startY)
   {  
      return this.renderContext.beginTrianglesStrip(brush, startX, startY);
   }

   public void clear()
   {  
      this.renderContext.clear();
   }

   public void drawCanvasTexture(ICanvasTexture2D canvasTexture, Action1<Canvas> action)
   {  
      this.renderContext.drawCanvasTexture(canvasTexture, action);
   }

   public void drawLine(float x1, float y1, float x2, float y2, IPen2D pen)
   {   
      this.renderContext.drawLine(x1, y1, x2, y2, pen);
   }

   public void drawLines(float[] points, int offset, int count, IPen2D pen)
   {    
      this.renderContext.drawLines(points, offset, count, pen);
   }

   public void drawLinesStrip(float[] points, int offset, int count, IPen2D pen)
   {    
      this.renderContext.drawLinesStrip(points, offset, count, pen);
   }

   public void drawRect(float x, float y, float width, float height, IPen2D pen)
   {  
      this.renderContext.drawRect(x, y, width, height, pen);
   }

   public void drawRects(float[] points, int offset, int count, IPen2D pen)
   { 
      this.renderContext.drawRects(points, offset, count, pen);
   }

   public void drawText(IFont font, float x, float y, int options, String text)
   {    
      this.renderContext.drawText(font, x, y, options, text);
   }

   public void drawTrianglesStrip(float[] points, int offset, int count, IBrush2D brush)
   {
      this.renderContext.drawTrianglesStrip(points, offset, count, brush);
   }
   
   public void fillRect(float x, float y, float width, float height, IBrush2D brush)
   {   
      this.renderContext.fillRect(x, y, width, height, brush);
   }

   public void fillRects(float[] points, int offset, int count, IBrush2D brush)
   {  
      this.renderContext.fillRects(points, offset, count, brush);
   }

   /**
    * Returns the region height recorded in onBeginDrawing, not the target's height, and 0 after
    * onEndDrawing.
    */
   public int getViewportHeight()
   { 
      return this.viewportHeight;
   }

   public int getViewportWidth()
   { 
      return this.viewportWidth;
   }

   public void restore()
   { 
      this.renderContext.restore();
   }

   public void rotate(float angle)
   {  
      this.renderContext.rotate(angle);
   }

   public void save()
   {   
      this.renderContext.save();
   }

   public void scale(float scaleX, float scaleY)
   {       
      this.renderContext.scale(scaleX, scaleY);
   }

   public void setClipRect(float x, float y, float width, float height)
   {    
      this.renderContext.setClipRect(x, y, width, height);
   }

   public void setTexturePixels(IPixelTexture2D texture, int x, int y, int w, int h, int[] pixels, int offset)
   {  
      this.renderContext.setTexturePixels(texture, x, y, w, h, pixels, offset);
   }

   public void setTexturePixels(IPixelTexture2D texture, int[] pixels, int offset)
   {  
      this.renderContext.setTexturePixels(texture, pixels, offset);
   }

   public void translate(float dx, float dy)
   {  
      this.renderContext.translate(dx, dy);
   }

   /**
    * Nothing to release here; this wrapper does not dispose the wrapped context.
    */
   @Override
   public void dispose()
   {  
   }
   
   /**
    * Sets up a rectangular region: with clipRect (100,50)-(300,250) the viewport is 200x200, and
    * local (0,0) draws at (100,50) on the target.
    */
   public void onBeginDrawing(IRenderContext2D renderContext, Rect clipRect, boolean clip)
   {
      this.renderContext = renderContext;
      
      this.viewportWidth = clipRect.width();
      this.viewportHeight = clipRect.height();
      
      // save comes before any transform so that the restore in onEndDrawing undoes the translate
      // and the clip together.
      this.renderContext.save();
      this.renderContext.translate(clipRect.left, clipRect.top);
      // The clip is in local coordinates after the translate, so (0,0,w,h) covers exactly
      // clipRect; without it, drawing can spill outside the region.
      if(clip)
      {
         this.renderContext.setClipRect(0, 0, this.viewportWidth, this.viewportHeight);
      }
   }
   
   /**
    * Sets up a full-surface pass, optionally turned for a vertical surface whose width and height
    * are swapped.
    */
   public void onBeginDrawing(IRenderContext2D renderContext, boolean isVerticalSurface)
   {
      this.renderContext = renderContext;
      
      if (isVerticalSurface)
      {
         // The local width is the target's height, and the local height is the target's width.
         this.viewportWidth = renderContext.getViewportHeight();
         this.viewportHeight = renderContext.getViewportWidth();

         this.renderContext.save();
         // Traced with Canvas rules, where each later call applies to coordinates first and
         // rotate(90) turns clockwise, the chain of scale, translate, rotate and translate maps
         // local (x, y) to target (y, x), so local x runs down the surface and local y runs across
         // it.
         this.renderContext.translate(this.viewportHeight, 0);
         this.renderContext.rotate(90.0f);
         this.renderContext.translate(0, this.viewportHeight);
         this.renderContext.scale(1.0f, -1.0f);
      }
      else
      {
         this.viewportWidth = renderContext.getViewportWidth();
         this.viewportHeight = renderContext.getViewportHeight();

         // A save is pushed even without transforms, so the single restore in onEndDrawing stays
         // balanced.
         this.renderContext.save();
      }

   }

   public void onEndDrawing()
   {
      // The restore pops the save from whichever onBeginDrawing ran, undoing its transforms and
      // clip.
      this.renderContext.restore();
      // Clearing the reference and the sizes keeps no target between passes.
      this.renderContext = null;
      this.viewportWidth = 0;
      this.viewportHeight = 0;
   }
}
