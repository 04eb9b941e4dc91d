/*
 * Pen style whose stroke takes its look from a linear gradient fill. PenStyle holds the thickness,
 * anti-aliasing and dashes, and the gradient adds to color, visibility and equality.
 */
package com.ixvevio.drawing.common;

/**
 * Stroke painted with the fill of a LinearGradientBrushStyle.
 */
public class LinearGradientPenStyle extends PenStyle
{
   public final LinearGradientBrushStyle gradientStyle;

   public LinearGradientPenStyle(LinearGradientBrushStyle gradientStyle, boolean antiAliasing, float thickness, float[] strokeDashArray)
   {
      super(antiAliasing, thickness, strokeDashArray);
      this.gradientStyle = gradientStyle;
   }

   /**
    * The representative color of the underlying fill.
    */
   @Override
   public int getColor()
   {
      return this.gradientStyle.getColor();
   }

   @Override
   public boolean isVisible()
   {
      // A null gradient counts as invisible, as does an invisible gradient, even when the base pen
      // would be visible.
      return super.isVisible() && this.gradientStyle != null && this.gradientStyle.isVisible();
   }

   @Override
   public boolean equals(Object o)
   {
      if (!super.equals(o))
         return false;
      final LinearGradientBrushStyle other = ((LinearGradientPenStyle) o).gradientStyle;
      // Reached only after PenStyle's equals accepted o; two pens with null gradients compare
      // equal.
      return gradientStyle == null ? other == null : gradientStyle.equals(other);
   }

   @Override
   public int hashCode()
   {
      // Mixes the gradient into the base hash with the factor 31, with 0 for a null gradient, so
      // pens that are equal hash alike.
      return 31 * super.hashCode() + (gradientStyle != null ? gradientStyle.hashCode() : 0);
   }
}
