/*
 * Contract for turning style objects into pens, brushes, fonts and textures, with overloads that
 * add opacity or a texture mapping mode. It also keeps a store of disposable resources that can be
 * checked, fetched and disposed by id. Through IDisposable, the manager itself can be disposed.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.core.framework.IDisposable;

/**
 * Creates and caches the pens, brushes, fonts and textures of a render surface, and keeps
 * disposable resources under a ResourceId.
 */
public interface IAssetManager2D extends IDisposable
{
   IPen2D createPen(PenStyle penStyle);

   IPen2D createPen(PenStyle penStyle, float opacity);

   IBrush2D createBrush(BrushStyle brushStyle);

   IBrush2D createBrush(BrushStyle brushStyle, TextureMappingMode textureMappingMode);

   IBrush2D createBrush(BrushStyle brushStyle, TextureMappingMode textureMappingMode, float opacity);

   IFont createFont(FontStyle fontStyle);

   IPixelTexture2D createTexture(int width, int height);

   IPixelTexture2D createTexture(Bitmap bitmap);

   /**
    * A texture of the part of the bitmap given by fractions of its size (0 to 1).
    */
   IPixelTexture2D createTexture(Bitmap bitmap, RectF relativeBitmapArea);

   ICanvasTexture2D createCanvasTexture(int width, int height);

   /**
    * This works with getResource, hasResource and disposeResource, all keyed by the same
    * ResourceId.
    */
   void storeResource(ResourceId id, IDisposable resource);

   IDisposable getResource(ResourceId id);

   boolean hasResource(ResourceId id);

   void disposeResource(ResourceId id);
}
