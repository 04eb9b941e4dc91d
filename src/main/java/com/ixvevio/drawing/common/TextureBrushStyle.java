/*
 * Brush style that stretches a bitmap over the target box through a BitmapShader; equality and
 * hashing follow the bitmap's own equals and hashCode.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class TextureBrushStyle extends BrushStyle
{
	public final Bitmap texture;
	private final Matrix transform = new Matrix();

	public TextureBrushStyle(Bitmap texture)
	{
		this.texture = texture;
	}

	@Override
	public int getColor()
	{
		// The top-left pixel stands in as the single color of the brush.
		return this.texture.getPixel(0, 0);
	}

	@Override
	public void initPaint(Paint paint, int x, int y, int w, int h)
	{
		// A new shader is built on each call; only the matrix object is reused.
		final Shader shader = new BitmapShader(this.texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		final float tW = this.texture.getWidth();
		final float tH = this.texture.getHeight();

		// The scale maps the whole bitmap onto the box: a 50x25 bitmap on a 100x100 box scales by
		// 2 horizontally and 4 vertically.
		transform.setScale((float) w / tW, (float) h / tH);
		// The translate is applied after the scale, so the stretched bitmap starts at x, y.
		this.transform.postTranslate(x, y);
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
		if (o == null || TextureBrushStyle.class != o.getClass())
			return false;

		TextureBrushStyle that = (TextureBrushStyle) o;

		return texture.equals(that.texture);
	}

	@Override
	public int hashCode()
	{
		return texture.hashCode();
	}
}
