/*
 * Holds a color gradient given as colors at stop positions and samples it once, at construction,
 * into a 256-entry ARGB lookup table that lerpColorsForValues uses to turn values into colors.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.Guard;

public class ColorMap
{
    /**
     * Stored by reference; since the lookup table is built in the constructor, later edits to
     * these arrays do not change it.
     */
    public final int[] colors;
    public final float[] stops;

    final int[] gradientPixels;

    /**
     * Two-color gradient with stops at 0 and 1.
     */
    public ColorMap(int colorStart, int colorEnd) {
        this(new int[]{colorStart, colorEnd}, new float[]{0f, 1f});
    }

    /**
     * Paints a horizontal linear gradient across the bitmap, so each row is identical; CLAMP
     * repeats the end colors outside the stops.
     */
    private static Bitmap createGradientBitmap(int[] colors, float[] stops, int dstWidth, int dstHeight)
    {
        Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, dstWidth, 0, colors, stops, Shader.TileMode.CLAMP));

        canvas.drawRect(0, 0, dstWidth, dstHeight, paint);

        return bitmap;
    }

    /**
     * Colors and stops must have equal length; the gradient is sampled at 256 points.
     */
    public ColorMap(int[] colors, float[] stops) {
        Guard.isTrue(colors.length == stops.length, "Colors and Stops should have same length");
        this.colors = colors;
        this.stops = stops;
        this.gradientPixels = renderGradientPixels(colors, stops, 256);
    }

    /**
     * Draws a gradient one pixel high, copies its row of pixels and recycles the bitmap in a
     * finally block.
     */
    private static int[] renderGradientPixels(int[] colors, float[] stops, int width) {
        Bitmap bitmap = createGradientBitmap(colors, stops, width, 1);
        try {
            int[] argb = new int[width];
            bitmap.getPixels(argb, 0, width, 0, 0, width, 1);
            return argb;
        } finally {
            bitmap.recycle();
        }
    }

    @Deprecated
    public static Bitmap createColorMapBitmap(ColorMap colorMap, int textureWidth, int textureHeight)
    {
        return createGradientBitmap(colorMap.colors, colorMap.stops, textureWidth, textureHeight);
    }

    /**
     * Hands each value, with the min and max bounds, to DrawingHelper together with the lookup
     * table and writes the resulting colors to resultColors.
     */
    public void lerpColorsForValues(IntegerValues resultColors,
                                    DoubleValues values,
                                    double min,
                                    double max) {
        DrawingHelper.lerpColors(resultColors, values, min, max, gradientPixels );
    }
}
