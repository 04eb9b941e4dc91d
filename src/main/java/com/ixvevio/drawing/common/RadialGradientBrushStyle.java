/*
 * Brush style for an elliptical radial gradient whose center and radii are fractions of the target
 * box. initPaint builds a circular RadialGradient from the horizontal radius, then scales it
 * vertically about its center so the circle becomes the wanted ellipse. equals and hashCode
 * compare all fields, and both arrays by content.
 */
package com.ixvevio.drawing.common;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Arrays;

public class RadialGradientBrushStyle extends BrushStyle
{
   public final float centerX;
   public final float centerY;
   public final float radiusX;
   public final float radiusY;
   public final int[] colors;
   public final float[] stops;
   /**
    * Reused by every initPaint call and overwritten each time.
    */
   private final Matrix transform = new Matrix();
   
   public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int startColor, int endColor)
   {
      this(centerX, centerY, radiusX, radiusY, new int[] { startColor, endColor }, new float[] { 0.0f, 1.0f });
   }
   
   public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int[] colors, float[] stops)
   {
      this.centerX = centerX;
      this.centerY = centerY;
      this.radiusX = radiusX;
      this.radiusY= radiusY;
      this.colors = colors; 
      this.stops = stops;
   }

   @Override
   public int getColor()
   {
      // The first color stands in when a single color is needed.
      return colors[0];
   }

   @Override
   public void initPaint(Paint paint, int x, int y, int w, int h)
   {
      // Example: x=10, y=20, w=100, h=50 with centerX and centerY of 0.5 gives cX=60 and cY=45.
      float cX = x + this.centerX * w;
      float cY = y + this.centerY * h;
      // The shader radius comes from radiusX alone; radiusY is handled by the vertical scale
      // below.
      float r = this.radiusX * w;
      
      float sX = 1.0f;
      // The vertical scale is the wanted vertical radius over r: with radiusX=radiusY=0.5 and the
      // box above, r=50 and sY=25/50=0.5, which gives a 100x50 ellipse.
      float sY = this.radiusY * h / r;

      final Shader shader = new RadialGradient(cX, cY, r, this.colors, this.stops, Shader.TileMode.CLAMP);
      
      // Scaling is about the gradient center, so the vertical scale keeps the gradient center in
      // place.
      this.transform.setScale(sX, sY, cX, cY);
      shader.setLocalMatrix(this.transform);
      paint.setShader(shader);
   }

   @Override
   public boolean isVisible()
   { 
      return true;
   }
   
   @Override
   public boolean equals(Object o)
   {
      if (this == o)
         return true;
      if (o == null || RadialGradientBrushStyle.class != o.getClass())
         return false;

      RadialGradientBrushStyle that = (RadialGradientBrushStyle) o;

      if (Float.compare(that.centerX, centerX) != 0)
         return false;
      if (Float.compare(that.centerY, centerY) != 0)
         return false;
      if (Float.compare(that.radiusX, radiusX) != 0)
         return false;
      if (Float.compare(that.radiusY, radiusY) != 0)
         return false;
      if (!Arrays.equals(colors, that.colors))
         return false;
      return Arrays.equals(stops, that.stops);
   }

   @Override
   public int hashCode()
   {
      int result = (centerX != 0.0f ? Float.floatToIntBits(centerX) : 0);

      result = 31 * result + (centerY != 0.0f ? Float.floatToIntBits(centerY) : 0);
      result = 31 * result + (radiusX != 0.0f ? Float.floatToIntBits(radiusX) : 0);
      result = 31 * result + (radiusY != 0.0f ? Float.floatToIntBits(radiusY) : 0);
      // Colors and stops are hashed by content, matching the Arrays.equals checks in equals.
      result = 31 * result + Arrays.hashCode(colors);
      result = 31 * result + Arrays.hashCode(stops);
      return result;
   }
}
