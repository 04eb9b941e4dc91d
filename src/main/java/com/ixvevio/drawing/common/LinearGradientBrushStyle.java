/*
 * Brush style that paints a linear gradient of two or more colors, with endpoints given as
 * fractions of the target box. initPaint builds a fresh LinearGradient shader in box-local space
 * on each call and moves it onto the box with a translation matrix. equals and hashCode compare
 * all four coordinates, and both arrays by content.
 */
package com.ixvevio.drawing.common;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Arrays;

public class LinearGradientBrushStyle extends BrushStyle
{
	public final float x0;
	public final float y0;
	public final float x1;
	public final float y1;
	public final int[] colors;
	/**
	 * Position of each color along the gradient, from 0 to 1; the two-color constructor uses 0 and
	 * 1.
	 */
	public final float[] stops;
	private final Matrix transform = new Matrix();

	public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int startColor, int endColor)
	{
		this(x0, y0, x1, y1, new int[] { startColor, endColor }, new float[] { 0.0f, 1.0f });
	}

	public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int[] colors, float[] stops)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.colors = colors;
		this.stops = stops;
	}

	@Override
	public int getColor()
	{
		// The first gradient color is reported as the single representative color.
		return this.colors[0];
	}

	@Override
	public void initPaint(Paint paint, int x, int y, int w, int h)
	{
		// Endpoints scale by the box size: x0=0, x1=1, y0=y1=0 with w=200 runs from (0,0) to
		// (200,0), and CLAMP extends the end colors beyond that.
		final Shader shader = new LinearGradient(w * this.x0, h * this.y0, w * this.x1, h * this.y1, this.colors, this.stops, Shader.TileMode.CLAMP);
		// The translation then shifts the box-local gradient so it starts at (x, y).
		this.transform.setTranslate(x, y);
		shader.setLocalMatrix(this.transform);
		paint.setShader(shader);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || LinearGradientBrushStyle.class != o.getClass())
			return false;

		LinearGradientBrushStyle that = (LinearGradientBrushStyle) o;

		if (Float.compare(that.x0, x0) != 0)
			return false;
		if (Float.compare(that.x1, x1) != 0)
			return false;
		if (Float.compare(that.y0, y0) != 0)
			return false;
		if (Float.compare(that.y1, y1) != 0)
			return false;
		if (!Arrays.equals(colors, that.colors))
			return false;
		return Arrays.equals(stops, that.stops);
	}

	@Override
	public int hashCode()
	{
		int result = (this.x0 != 0.0f ? Float.floatToIntBits(this.x0) : 0);

		result = 31 * result + (this.x1 != 0.0f ? Float.floatToIntBits(this.x1) : 0);
		result = 31 * result + (this.y0 != 0.0f ? Float.floatToIntBits(this.y0) : 0);
		result = 31 * result + (this.y1 != 0.0f ? Float.floatToIntBits(this.y1) : 0);
		result = 31 * result + Arrays.hashCode(colors);
		result = 31 * result + Arrays.hashCode(stops);
		return result;
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
}
