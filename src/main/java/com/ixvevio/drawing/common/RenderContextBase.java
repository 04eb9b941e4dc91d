/*
 * Gives render contexts the texture and sprite overloads without alpha, each passing alpha 1
 * (fully opaque) to the alpha overload that a subclass implements.
 */
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.DisposableBase;

public abstract class RenderContextBase extends DisposableBase implements IRenderContext2D
{
   /**
    * These overloads are final, so every subclass draws at full opacity through them.
    */
   public final void drawTexture(ITexture2D texture, float x, float y, float w, float h)
   {
      this.drawTexture(texture, x, y, w, h, 1);
   }

   public final void drawTexture(ITexture2D texture, float[] points, int offset, int count)
   {
      this.drawTexture(texture, points, offset, count, 1);
   }
   
   public final void drawSprite(ITexture2D texture, float x, float y)
   {
      this.drawSprite(texture, x, y, 1);  
   }

   public final void drawSprites(ITexture2D texture, float[] points, int offset, int count)
   {
      this.drawSprites(texture, points, offset, count, 1);
   }
}
