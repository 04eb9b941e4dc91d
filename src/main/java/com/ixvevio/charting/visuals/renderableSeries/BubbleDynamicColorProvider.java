/*
 * Caches one textured path colour per colour value. The first request for a colour makes a square
 * canvas texture, paints a circle into it and stores it under that colour, and later requests
 * reuse it. dispose frees every cached texture and empties the cache, so providers handed out
 * before then must not be drawn with afterwards.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.SparseArray;

import com.ixvevio.core.common.Action1;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Bubble textures for the colours of a fill palette: a filled circle of each colour, drawn once
 * into its own canvas texture.
 */
public class BubbleDynamicColorProvider implements IDynamicPathColorProvider {
    private final BubbleTextureColorProvider defaultProvider;
    private final IRenderContext2D renderContext;
    private final IAssetManager2D assetManager;
    private final int textureSize;
    /**
     * Keyed by the int colour value, so requests with the same colour share one texture.
     */
    private final SparseArray<BubbleTextureColorProvider> providers = new SparseArray<>();

    public BubbleDynamicColorProvider(BubbleTextureColorProvider defaultProvider, IRenderContext2D renderContext, IAssetManager2D assetManager, int textureSize) {
        this.defaultProvider = defaultProvider;
        this.renderContext = renderContext;
        this.assetManager = assetManager;
        this.textureSize = textureSize;
    }

    @Override
    public IPathColor getPathColor(final int color) {
        BubbleTextureColorProvider provider = providers.get(color);
        if (provider == null) {
            // Every texture is textureSize square, so the oval drawn into it below is a circle.
            final ICanvasTexture2D texture = assetManager.createCanvasTexture(textureSize, textureSize);
            renderContext.drawCanvasTexture(texture, new Action1<Canvas>() {
                @Override
                public void execute(Canvas canvas) {
                    // Clearing to transparent first leaves the corners outside the circle empty,
                    // so only the bubble shape shows when the texture is drawn.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(color);
                    canvas.drawOval(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                }
            });
            provider = new BubbleTextureColorProvider(texture, color);
            providers.put(color, provider);
        }
        return provider;
    }

    public final BubbleTextureColorProvider getDefaultProvider() {
        return defaultProvider;
    }

    @Override
    public void dispose() {
        for (int i = 0, size = providers.size(); i < size; i++) {
            // Only the cached palette textures are freed here; the default provider's texture is
            // not touched.
            providers.valueAt(i).getTexture().dispose();
        }
        providers.clear();
    }

    @Override
    public void close() {
        // Closing does exactly what dispose does.
        dispose();
    }
}
