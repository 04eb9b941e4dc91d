/*
 * Draws markers as one bitmap sprite stamped at every point. The sprite's pixels come from a
 * pluggable drawer. The result is kept as a SpriteCache resource in the asset manager under this
 * marker's own ResourceId, and inside it there is one texture per stroke and fill style pair. A
 * change of marker width or height throws the whole cache away and builds a new one, while new
 * styles only add a texture. onDraw then draws all points in one drawSprites call with the
 * selected texture.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

public class SpritePointMarker extends BasePointMarker {

    public interface ISpritePointMarkerDrawer{
        void onDraw(Canvas sprite, Paint strokePaint, Paint fillPaint);
    }

    /**
     * Shared with every SpriteCache this marker creates.
     */
    private final ISpritePointMarkerDrawer spriteDrawer;
    private final ResourceId resourceId = new ResourceId();

    public SpritePointMarker(ISpritePointMarkerDrawer spriteDrawer) {
        Guard.notNull(spriteDrawer, "callback");
        this.spriteDrawer = spriteDrawer;
    }

    @Override
    public void onDraw(IRenderContext2D renderContext,
                       IAssetManager2D assetManager,
                       PenStyle strokeStyle,
                       BrushStyle fillStyle,
                       float opacity,
                       float[] xyCoords,
                       int startIndex,
                       int size) {

        final int w = getWidth();
        final int h = getHeight();

        final ResourceId rid = this.resourceId;

        SpriteCache spriteCache = AssetManagerUtil.tryGetResource(assetManager, rid, SpriteCache.class);
        // A cache of another size is disposed and replaced so its textures are never reused at the
        // wrong size. On the first draw no cache exists yet, so one is created.
        if(spriteCache == null || spriteCache.spriteWidth != w || spriteCache.spriteHeight != h){
            assetManager.disposeResource(rid);
            spriteCache = new SpriteCache(w, h, spriteDrawer);
            assetManager.storeResource(rid, spriteCache);
        }

        final ITexture2D texture = spriteCache.getOrCreateTexture(assetManager, strokeStyle, fillStyle);

        renderContext.save();
        // Shifts drawing by half the sprite size, for example (-8,-8) for a 16x16 sprite. save and
        // restore keep the shift from reaching later drawing.
        renderContext.translate(-w/2f, -h/2f);
        renderContext.drawSprites(texture, xyCoords, startIndex, size, opacity);
        renderContext.restore();
    }

    /**
     * Owns the textures for one sprite size. The two Paints are reused, and initPaint resets them
     * for each new texture.
     */
    private static class SpriteCache extends DisposableBase{
        private final Paint strokePaint = new Paint();
        private final Paint fillPaint = new Paint();

        private final int spriteWidth;
        private final int spriteHeight;

        private final ISpritePointMarkerDrawer spriteDrawer;
        private final SparseArray<ITexture2D> textureCache = new SparseArray<>();

        SpriteCache(int spriteWidth, int spriteHeight, ISpritePointMarkerDrawer spriteDrawer) {
            this.spriteWidth = spriteWidth;
            this.spriteHeight = spriteHeight;
            this.spriteDrawer = spriteDrawer;
        }

        @Override
        public void dispose() {
            DisposableBase.tryDispose(textureCache);
        }

        ITexture2D getOrCreateTexture(IAssetManager2D assetManager, PenStyle strokeStyle, BrushStyle fillStyle){
            // textures are cached per combination of stroke and fill style
            int hash = strokeStyle.hashCode() * 31 + fillStyle.hashCode();

            // The key mixes both style hashes; stroke hash 2 and fill hash 5 give 2*31+5 = 67.
            ITexture2D texture = textureCache.get(hash);
            if(texture == null){
                // The bitmap matches the sprite size and is recycled in the finally block whether
                // drawing and texture creation succeed or throw. On a throw, nothing is cached.
                Bitmap img = Bitmap.createBitmap(spriteWidth, spriteHeight, Bitmap.Config.ARGB_8888);
                IPixelTexture2D pixelTexture;
                try {
                    strokeStyle.initPaint(strokePaint);
                    // The fill is laid out over the whole sprite, from 0,0 to its width and
                    // height.
                    fillStyle.initPaint(fillPaint, 0, 0, spriteWidth, spriteHeight);

                    final Canvas canvas = new Canvas(img);
                    spriteDrawer.onDraw(canvas, strokePaint, fillPaint);

                    pixelTexture = assetManager.createTexture(img);
                } finally {
                    img.recycle();
                }

                textureCache.put(hash, pixelTexture);
                texture = pixelTexture;
            }
            return texture;
        }
    }
}
