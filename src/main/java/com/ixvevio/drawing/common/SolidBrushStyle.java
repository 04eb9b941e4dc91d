/*
 * Brush style that fills with one packed color, sets up an Android Paint for that fill, and treats
 * the brush as visible only when its alpha is above zero.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;

import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Fill with one color.
 */
public class SolidBrushStyle extends BrushStyle
{
   public final int color;

   public SolidBrushStyle(int color)
   {
      this.color = color;
   }

   @Override
   public int getColor()
   {
      return this.color;
   }

   @Override
   public void initPaint(Paint paint, int x, int y, int w, int h)
   {
      paint.setStyle(Paint.Style.FILL);
      // Clearing the shader makes a Paint that was last set up with a shader fill with the plain
      // color.
      paint.setShader(null);
      paint.setColor(this.color);
   }

   @Override
   public boolean isVisible()
   {
      // A fully transparent color fills nothing.
      return ColorUtil.alpha(this.color) > 0;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
         return true;
      // Comparing exact classes means a subclass instance never equals a plain SolidBrushStyle.
      if (o == null || SolidBrushStyle.class != o.getClass())
         return false;
      return color == ((SolidBrushStyle) o).color;
   }

   @Override
   public int hashCode()
   {
      // The color value itself is the hash, so equal brushes always hash alike.
      return color;
   }
}
