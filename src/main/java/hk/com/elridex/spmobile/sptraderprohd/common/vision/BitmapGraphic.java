/*
 * Overlay graphic that paints one fixed bitmap, mapped onto the canvas by the overlay's
 * transformation matrix; the null Paint means default drawing.
 */
package hk.com.elridex.spmobile.sptraderprohd.common.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapGraphic extends GraphicOverlay.Graphic {

    private final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
    }
}
