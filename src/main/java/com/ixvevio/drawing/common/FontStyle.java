/*
 * Immutable text appearance (typeface, size, color, anti-aliasing) that is applied to a Paint or a
 * TextView and compared by value, so equal styles can share one cached font.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixvevio.drawing.utility.ColorUtil;

import java.util.Objects;

public class FontStyle extends Style
{
	/**
	 * The default is 16 px text in opaque black, with the default typeface and anti-aliasing on.
	 */
	public static final FontStyle DEFAULT_FONT_STYLE = new FontStyle(16f, 0xFF000000);

   public final Typeface typeface;
   public final float textSize;
   public final int textColor;
   public final boolean antiAliasing;

   public FontStyle(float textSize, int textColor)
   {
      this(Typeface.DEFAULT, textSize, textColor, true);
   }

   public FontStyle(Typeface typeface, float textSize, int textColor, boolean antiAliasing)
   {
      this.typeface = typeface;
      this.textSize = textSize;
      this.textColor = textColor;
      this.antiAliasing = antiAliasing;
   }

   @Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || FontStyle.class != o.getClass())
			return false;

		FontStyle fontStyle = (FontStyle) o;

		if (Float.compare(fontStyle.textSize, textSize) != 0)
			return false;
		if (textColor != fontStyle.textColor)
			return false;
		if (antiAliasing != fontStyle.antiAliasing)
			return false;
		// typeface is compared last and must be non-null for this comparison.
		return typeface.equals(fontStyle.typeface);

	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares, so equal styles land on one cache key.
		return Objects.hash(typeface, textSize, textColor, antiAliasing);
	}
   
   public void initPaint(Paint paint)
   {
      paint.setTypeface(this.typeface);
      paint.setColor(this.textColor);
      paint.setTextSize(this.textSize);
      paint.setAntiAlias(this.antiAliasing);
   }
   
   public void initTextView(TextView textView)
   {   
      // Size is given in raw pixels to match what initPaint sets, instead of the TextView default
      // of scaled pixels.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
      textView.setTextColor(this.textColor);
      textView.setTypeface(this.typeface);
      Paint paint = textView.getPaint();

      if(paint != null)
      {
         paint.setAntiAlias(this.antiAliasing);
      }
   }
   
   @Override
   public boolean isVisible()
   {
      // Text with alpha 0 counts as invisible.
      return ColorUtil.alpha(this.textColor) > 0;
   }
}
