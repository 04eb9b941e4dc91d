/*
 * Pen style whose stroke takes its look from a texture brush fill. Thickness, anti-aliasing and
 * dashes come from PenStyle, and the brush adds to color, visibility and equality.
 */
package com.ixvevio.drawing.common;

/**
 * Stroke painted with the fill of a TextureBrushStyle.
 */
public class TexturePenStyle extends PenStyle
{
   public final TextureBrushStyle textureBrushStyle;

   public TexturePenStyle(TextureBrushStyle textureBrushStyle, boolean antiAliasing, float thickness, float[] strokeDashArray)
   {
      super(antiAliasing, thickness, strokeDashArray);
      this.textureBrushStyle = textureBrushStyle;
   }

   /**
    * The representative color of the underlying fill.
    */
   @Override
   public int getColor()
   {
      return this.textureBrushStyle.getColor();
   }

   @Override
   public boolean isVisible()
   {
      // A null texture brush makes the pen invisible, as does an invisible brush, whatever the
      // base pen says.
      return super.isVisible() && this.textureBrushStyle != null && this.textureBrushStyle.isVisible();
   }

   @Override
   public boolean equals(Object o)
   {
      if (!super.equals(o))
         return false;
      final TextureBrushStyle other = ((TexturePenStyle) o).textureBrushStyle;
      // Runs only after PenStyle's equals returned true; two pens with null texture brushes are
      // equal.
      return textureBrushStyle == null ? other == null : textureBrushStyle.equals(other);
   }

   @Override
   public int hashCode()
   {
      // Adds the brush's hash to 31 times the base hash, using 0 for a null brush, so equal pens
      // hash alike.
      return 31 * super.hashCode() + (textureBrushStyle != null ? textureBrushStyle.hashCode() : 0);
   }
}
