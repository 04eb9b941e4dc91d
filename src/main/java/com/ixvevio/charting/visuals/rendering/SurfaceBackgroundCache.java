/*
 * Keeps the surface's background Drawable rendered into a texture the size of the surface and
 * stored in the asset manager under a private ResourceId. drawBackground rebuilds the texture when
 * the lookup returns none or when a hash of drawable, width and height differs from the last
 * build. It then draws the texture at the origin.
 */
package com.ixvevio.charting.visuals.rendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

final class SurfaceBackgroundCache extends DisposableBase {

    private final IIxveVioSurface surface;
    private final ResourceId resourceId;
    /**
     * Hash from the last successful build. It starts as the hash of a null drawable at -1×-1, and
     * a missing texture forces a build anyway.
     */
    private int cachedHash;

    SurfaceBackgroundCache(IIxveVioSurface surface) {
        this.surface = surface;
        this.resourceId = new ResourceId();
        cachedHash = computeHash(null, -1, -1);
    }

    @Override
    public void dispose() {

    }

    private static int computeHash(Drawable drawable, int width, int height) {
        int drawableHash = drawable != null ? drawable.hashCode() : 0;
        // Standard 31-multiplier combination. For example, a null drawable at 100×50 gives
        // (0*31+100)*31+50 = 3150.
        return ((drawableHash * 31) + width) * 31 + height;
    }

    final void drawBackground(IRenderContext2D context, final IAssetManager2D assetManager) {
        final Drawable background = surface.getBackground();
        final int width = surface.getWidth();
        final int height = surface.getHeight();
        final int hash = computeHash(background, width, height);

        // A null result causes a rebuild even when the hash still matches.
        ITexture2D bgTexture = AssetManagerUtil.tryGetTextureWithSize(assetManager, resourceId, width, height, ITexture2D.class);

        // recreate the texture when it is missing or the background or size changed
        if (bgTexture == null || cachedHash != hash) {
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final IPixelTexture2D texture;
            try {
                final Canvas canvas = new Canvas(bitmap);
                // Drawing a mutated copy leaves the view's own drawable and its bounds unchanged.
                final Drawable clone = background.getConstantState().newDrawable().mutate();
                clone.setBounds(0, 0, width, height);
                clone.draw(canvas);
                texture = assetManager.createTexture(bitmap);
            } finally {
                // The bitmap is recycled right after the texture is created from it, and also when
                // drawing fails.
                bitmap.recycle();
            }
            // The hash is updated only after a successful build, so a failed build is retried on
            // the next frame.
            assetManager.storeResource(resourceId, texture);
            cachedHash = hash;
            bgTexture = texture;
        }
        context.drawSprite(bgTexture, 0, 0);
    }
}
