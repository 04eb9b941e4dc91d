/*
 * Pen style with one packed color. The thickness, anti-aliasing and dash pattern come from
 * PenStyle, and the color adds to visibility, equality and hashing.
 */
package com.ixvevio.drawing.common;

import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Stroke with one color.
 */
public class SolidPenStyle extends PenStyle
{
   /**
    * Default is a 1-unit opaque black anti-aliased solid line, like the default font.
    */
   public static final SolidPenStyle DEFAULT_PEN_STYLE = new SolidPenStyle(0xFF000000, true, 1f, null);

   /**
    * Packed color as an int; DEFAULT_PEN_STYLE uses 0xFF000000, which has a nonzero alpha byte.
    */
   public final int color;

   public SolidPenStyle(int color, boolean antiAliasing, float thickness, float[] strokeDashArray)
   {
      super(antiAliasing, thickness, strokeDashArray);
      this.color = color;
   }

   @Override
   public int getColor()
   {
      return this.color;
   }

   @Override
   public boolean isVisible()
   {
      // Needs a positive thickness and a color that is not fully transparent.
      return super.isVisible() && ColorUtil.alpha(this.color) > 0;
   }

   @Override
   public boolean equals(Object o)
   {
      // The cast is reached only after PenStyle's equals accepted o, because the && stops at false
      // first.
      return super.equals(o) && color == ((SolidPenStyle) o).color;
   }

   @Override
   public int hashCode()
   {
      // For example, two pens that are equal in PenStyle and have the same color get the same 31 ×
      // base + color value.
      return 31 * super.hashCode() + color;
   }
}
