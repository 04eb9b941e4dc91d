/*
 * Wraps an Android Bitmap as a texture that can be drawn, written pixel by pixel or drawn into,
 * with bounds covering the whole bitmap as the source rectangle for draws.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IPixelTexture2D;

final class CanvasTexture extends DisposableBase implements
        IPixelTexture2D, ICanvasTexture2D
{
    final Bitmap bitmap;
    final Rect bounds;

    public CanvasTexture(int width, int height)
    {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bounds = new Rect(0, 0, width, height);
    }

    public CanvasTexture(Bitmap bitmap, RectF sourceRect)
    {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // sourceRect is in fractions of the source size: a 200 × 100 bitmap with (0.5, 0, 1, 0.5)
        // copies x 100, y 0, width 100, height 50, and the casts truncate.
        this.bitmap = Bitmap.createBitmap(bitmap,
                (int) (bitmapWidth * sourceRect.left),
                (int) (bitmapHeight * sourceRect.top),
                (int) (bitmapWidth * sourceRect.width()),
                (int) (bitmapHeight * sourceRect.height()));

        // Bounds come from the new bitmap, so they match the cropped size rather than the source.
        this.bounds = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public void dispose()
    {
        // The bitmap must not be drawn or written after it is recycled.
        bitmap.recycle();
    }

    @Override
    public final int getHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public final int getWidth()
    {
        return bitmap.getWidth();
    }
}
