/*
 * Caches pens, brushes and fonts so that equal style requests share one object, and keeps a map of
 * disposable resources under ResourceId keys. Each create method folds the style's hashCode with
 * its extra parameters into an int key and looks that key up in its SparseArray. Only on a miss
 * does it call the matching abstract createNew method that a subclass implements, and then it
 * stores the result. dispose hands all four collections to DisposableBase.tryDispose together.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.SparseArray;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.framework.IDisposable;

import java.util.HashMap;

public abstract class AssetManagerBase extends DisposableBase implements IAssetManager2D
{
   /**
    * Shared rectangle from (0,0) to (1,1), set once in the static block and passed as the default
    * region by createTexture(Bitmap).
    */
   private static RectF unitRect;
   private final SparseArray<IFont> fonts = new SparseArray<>();
   private final SparseArray<IBrush2D> brushes = new SparseArray<>();
   private final SparseArray<IPen2D> pens = new SparseArray<>();
   private final HashMap<ResourceId, IDisposable> resources = new HashMap<>();

   public final IBrush2D createBrush(BrushStyle brushStyle)
   {
      return createBrush(brushStyle, TextureMappingMode.PerPrimitive, 1f);
   }

   public final IPen2D createPen(PenStyle penStyle)
   {
      return createPen(penStyle, 1f);
   }

   public final IBrush2D createBrush(BrushStyle brushStyle, TextureMappingMode textureMappingMode)
   {
      return createBrush(brushStyle, textureMappingMode, 1f);
   }

   public final IPen2D createPen(PenStyle penStyle, float dpi)
   {
      // The key is 31 times the style hash plus the dpi bits; for dpi 1f the bits are 0x3F800000,
      // and 0f or -0f adds nothing.
      int id = penStyle.hashCode();
      id = 31 * id + (dpi != 0f ? Float.floatToIntBits(dpi) : 0);

      IPen2D pen = this.pens.get(id);

      if (pen == null)
      {
         pen = this.createNewPenFrom(penStyle, dpi);
         
         this.pens.append(id, pen);
      }

      return pen;
   }

   public final IBrush2D createBrush(BrushStyle brushStyle, TextureMappingMode textureMappingMode, float dpi)
   {
      int id = brushStyle.hashCode();
      // The mapping mode is folded into the key, so the same style under two different modes gets
      // two separate cached brushes.
      id = 31 * id + textureMappingMode.hashCode();
      id = 31 * id + (dpi != 0f ? Float.floatToIntBits(dpi) : 0);

      IBrush2D brush = this.brushes.get(id);

      if (brush == null)
      {
         brush = this.createNewBrushFrom(brushStyle, textureMappingMode, dpi);
         
         this.brushes.append(id, brush);
      }

      return brush;
   }

   public final IFont createFont(FontStyle fontStyle)
   {
      int hashCode = fontStyle.hashCode();

      IFont font = this.fonts.get(hashCode);

      if (font == null)
      {
         font = this.createNewFontFrom(fontStyle);
         
         this.fonts.append(hashCode, font);
      }

      return font;
   }

   protected abstract IPen2D createNewPenFrom(PenStyle penStyle, float dpi);
   
   protected abstract IFont createNewFontFrom(FontStyle fontStyle);
   
   protected abstract IBrush2D createNewBrushFrom(BrushStyle brushStyle, TextureMappingMode textureMappingMode, float dpi);
   
   public final IPixelTexture2D createTexture(Bitmap bitmap)
   { 
      return this.createTexture(bitmap, unitRect);
   }
   
   public void dispose()
   { 
      DisposableBase.tryDispose(this.fonts); 
      DisposableBase.tryDispose(this.pens);
      DisposableBase.tryDispose(this.brushes);
      DisposableBase.tryDispose(this.resources);
   }
   
   public final void disposeResource(ResourceId id)
   {
      // An id that was never stored removes null, and that null is what gets handed to tryDispose.
      DisposableBase.tryDispose(this.resources.remove(id));
   }
   
   public final IDisposable getResource(ResourceId id)
   {
      return this.resources.get(id);
   }
   
   public final boolean hasResource(ResourceId id)
   {
      return this.resources.containsKey(id);
   }
   
   public final void storeResource(ResourceId id, IDisposable resource)
   {
      // put returns whatever was stored under this id before, so replacing an entry passes the old
      // resource to tryDispose.
      DisposableBase.tryDispose(this.resources.put(id, resource));
   }
   
   static
   {
      unitRect = new RectF(0f,0f, 1f, 1f);
   }
}
