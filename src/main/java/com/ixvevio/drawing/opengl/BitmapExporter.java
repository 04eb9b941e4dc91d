/*
 * Static helper that draws a drawable once into a caller's bitmap through a new BitmapRenderer,
 * and disposes of that renderer even when drawing throws.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.Bitmap;

import com.ixvevio.drawing.canvas.BitmapRenderer;
import com.ixvevio.drawing.common.IDrawable;

/**
 * Exports what an OpenGL surface draws into a bitmap, by drawing the same frame with the canvas
 * renderer (reading pixels back from the GL surface would need its GL thread).
 */
final class BitmapExporter {
    /**
     * No instances; only the static method is used.
     */
    private BitmapExporter() {
    }

    static void exportToBitmap(Bitmap bitmap, IDrawable drawable) {
        final BitmapRenderer renderer = new BitmapRenderer();
        // A new renderer on each call means no state carries over from one export to the next, and
        // finally frees it on every path.
        try {
            renderer.render(bitmap, drawable);
        } finally {
            renderer.dispose();
        }
    }
}
