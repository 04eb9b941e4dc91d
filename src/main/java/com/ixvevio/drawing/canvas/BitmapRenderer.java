/*
 * Renders a drawable into a Bitmap the caller supplies. One render context and one asset manager
 * are reused across calls, so created assets stay from frame to frame until dispose.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.drawing.common.IDrawable;

/**
 * Draws an IDrawable into a Bitmap through the canvas render context, with its own asset cache.
 * The OpenGL surfaces upload the bitmap as a texture, and surfaces export themselves through it.
 */
public final class BitmapRenderer implements IDisposable {
    private final CanvasRenderContext renderContext = new CanvasRenderContext();
    private final CanvasAssetManager assetManager = new CanvasAssetManager();

    /**
     * Clears the bitmap to transparent and draws one frame into it.
     */
    public void render(Bitmap bitmap, IDrawable drawable) {
        // Erasing first keeps the pixels of an earlier frame from showing through transparent
        // areas.
        bitmap.eraseColor(Color.TRANSPARENT);
        renderContext.setTarget(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        try {
            drawable.onDraw(renderContext, assetManager);
        } finally {
            // Reset runs even if onDraw throws, so the context never keeps the canvas of a
            // finished render.
            renderContext.reset();
        }
    }

    /**
     * Releases the cached pens, brushes, fonts and textures.
     */
    @Override
    public void dispose() {
        assetManager.dispose();
    }

    @Override
    public void close() {
        dispose();
    }
}
