/*
 * Base for stroke styles: holds thickness, anti-aliasing and an optional dash pattern, configures
 * a stroking Paint from them, and asks subclasses only for the color.
 */
package com.ixvevio.drawing.common;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.Arrays;

public abstract class PenStyle extends Style
{
	public final boolean antiAliasing;
	public final float thickness;
	public final float[] strokeDashArray;

	protected PenStyle(boolean antiAliasing, float thickness, float[] strokeDashArray)
	{
		this.antiAliasing = antiAliasing;
		this.thickness = thickness;
		this.strokeDashArray = strokeDashArray;
	}

	public abstract int getColor();

	public void initPaint(Paint paint)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.getColor());
		paint.setStrokeWidth(this.thickness);
		paint.setAntiAlias(this.antiAliasing);
		// BUTT caps end each stroke exactly at its endpoints, without extending it by half the
		// thickness.
		paint.setStrokeCap(Paint.Cap.BUTT);

		// A null dash array means a solid line; otherwise the pattern starts at phase 0.
		if (this.strokeDashArray != null)
		{
			paint.setPathEffect(new DashPathEffect(this.strokeDashArray, 0));
		}
	}

	@Override
	public boolean isVisible()
	{
		return this.thickness > 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		// Comparing getClass keeps pens of different subclasses unequal even when these fields
		// match.
		if (o == null || getClass() != o.getClass())
			return false;

		PenStyle penStyle = (PenStyle) o;

		if (antiAliasing != penStyle.antiAliasing)
			return false;
		if (Float.compare(penStyle.thickness, thickness) != 0)
			return false;
		return Arrays.equals(strokeDashArray, penStyle.strokeDashArray);
	}

	@Override
	public int hashCode()
	{
		int result = (antiAliasing ? 1 : 0);

		result = 31 * result + (thickness != 0.0f ? Float.floatToIntBits(thickness) : 0);
		// A null dash array hashes to 0.
		result = 31 * result + (strokeDashArray != null ? Arrays.hashCode(strokeDashArray) : 0);

		return result;
	}
}
