/*
 * Pen style whose stroke takes its look from a radial gradient fill. PenStyle keeps the thickness,
 * anti-aliasing and dash pattern, and the gradient adds to color, visibility and equality.
 */
package com.ixvevio.drawing.common;

/**
 * Stroke painted with the fill of a RadialGradientBrushStyle.
 */
public class RadialGradientPenStyle extends PenStyle
{
   public final RadialGradientBrushStyle gradientStyle;

   public RadialGradientPenStyle(RadialGradientBrushStyle gradientStyle, boolean antiAliasing, float thickness, float[] strokeDashArray)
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
      // Visible only if the base pen is visible and a non-null, visible radial gradient is set.
      return super.isVisible() && this.gradientStyle != null && this.gradientStyle.isVisible();
   }

   @Override
   public boolean equals(Object o)
   {
      if (!super.equals(o))
         return false;
      final RadialGradientBrushStyle other = ((RadialGradientPenStyle) o).gradientStyle;
      // Runs only when PenStyle's equals returned true; a null gradient equals only another null
      // gradient.
      return gradientStyle == null ? other == null : gradientStyle.equals(other);
   }

   @Override
   public int hashCode()
   {
      // Hash formed as 31 times the base hash plus the gradient's hash, or plus 0 when the
      // gradient is null, in line with equals.
      return 31 * super.hashCode() + (gradientStyle != null ? gradientStyle.hashCode() : 0);
   }
}
