/*
 * Draws a bubble series by painting one bubble image into a cached 300 by 300 canvas texture and
 * handing it to the drawing manager together with the X, Y and Z coordinates. The texture lives in
 * the asset manager under bubbleTextureId and is repainted only when it is newly created or when
 * the combined hash of the stroke and brush styles changes, which paintHash tracks. If the palette
 * provider also supports fills, a cached dynamic color provider built around the texture is used
 * instead of the plain texture color provider. The Z range flag and scale factor reach the render
 * pass data in internalUpdateRenderPassData.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BubbleRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BubbleHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestBubblePointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.utility.AssetManagerUtil;

public class FastBubbleRenderableSeries extends XyzRenderableSeriesBase {
    /**
     * Edge length in pixels of the square bubble texture; it is also passed to the dynamic color
     * provider.
     */
    public static final int MAX_BUBBLE_SIZE_IN_PIXELS = 300;

    protected final SmartPropertyBoolean autoZRangeProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback, true);
    protected final SmartProperty<BrushStyle> bubbleBrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(Color.WHITE));
    /**
     * Unlike the other two properties, which invalidate the element, a change here invalidates the
     * render pass data; the value is stored there as a float.
     */
    protected final SmartPropertyDouble zScaleFactorProperty = new NotifiableSmartPropertyDouble(invalidateRenderPassDataCallback, 1.0);

    /**
     * Asset manager keys for the cached bubble texture and the cached palette color provider.
     */
    private final ResourceId bubbleTextureId = new ResourceId();
    private final ResourceId colorProviderId = new ResourceId();
    private final BubbleTextureDrawer textureDrawer = new BubbleTextureDrawer();

    /**
     * Style hash the texture was last painted with; it is compared only when a stored texture was
     * found.
     */
    private int paintHash = 0;

    public FastBubbleRenderableSeries() {
        this(new BubbleRenderPassData(), new BubbleHitProvider(), new NearestBubblePointProvider());
    }

    protected FastBubbleRenderableSeries(final BubbleRenderPassData renderPassData, final IHitProvider hitProvider, final INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    public final boolean getAutoZRange() {
        return autoZRangeProperty.getValue();
    }

    public final BrushStyle getBubbleBrushStyle() {
        return bubbleBrushStyleProperty.getValue();
    }

    @Override
    public int getSeriesColor() {
        BrushStyle bubbleBrushStyle = getBubbleBrushStyle();
        // Falls back to white when no bubble brush is set, which matches the property's default.
        return bubbleBrushStyle != null ? bubbleBrushStyle.getColor() : Color.WHITE;
    }

    public final double getZScaleFactor() {
        return zScaleFactorProperty.getValue();
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final ISeriesRenderPassData passData) {
        final float opacity = getOpacity();
        if (opacity == 0f) {
            return;
        }

        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle brushStyle = getBubbleBrushStyle();
        // Both styles must be set and at least one of them visible, otherwise the method draws
        // nothing.
        if (strokeStyle != null && brushStyle != null && (strokeStyle.isVisible() || brushStyle.isVisible())) {
            // Reuses the stored texture if it has the expected size; otherwise a new texture is
            // created and stored under the same key.
            final ICanvasTexture2D tempTexture = AssetManagerUtil.tryGetTextureWithSize(assetManager, bubbleTextureId, MAX_BUBBLE_SIZE_IN_PIXELS, MAX_BUBBLE_SIZE_IN_PIXELS, ICanvasTexture2D.class);
            final ICanvasTexture2D bubbleTexture;
            if (tempTexture == null) {
                bubbleTexture = assetManager.createCanvasTexture(MAX_BUBBLE_SIZE_IN_PIXELS, MAX_BUBBLE_SIZE_IN_PIXELS);
                assetManager.storeResource(bubbleTextureId, bubbleTexture);
            } else {
                bubbleTexture = tempTexture;
            }

            final int currentHash = strokeStyle.hashCode() * 31 + brushStyle.hashCode();
            // A new texture is always painted. An existing one is repainted only when the hash
            // differs from the last painted one.
            if (tempTexture == null || paintHash != currentHash) {
                strokeStyle.initPaint(textureDrawer.strokePaint);
                // The drawer's paints are configured before drawCanvasTexture runs it, and the
                // fill brush is laid out over the full texture square.
                brushStyle.initPaint(textureDrawer.fillPaint, 0, 0, MAX_BUBBLE_SIZE_IN_PIXELS, MAX_BUBBLE_SIZE_IN_PIXELS);
                renderContext.drawCanvasTexture(bubbleTexture, textureDrawer);
                paintHash = currentHash;
            }

            final IDrawingContext drawingContext = DrawingContextProvider.getBubbleContext(opacity);
            final BubbleRenderPassData bubbleRenderPassData = (BubbleRenderPassData) passData;
            final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

            // A new plain color provider wraps the texture on every draw. The dynamic provider, by
            // contrast, is built once and stored.
            final BubbleTextureColorProvider bubbleColorProvider = new BubbleTextureColorProvider(bubbleTexture);

            drawingManager.beginDraw(renderContext, bubbleRenderPassData);

            final IPaletteProvider paletteProvider = getPaletteProvider();
            if (paletteProvider instanceof IFillPaletteProvider) {
                final IFillPaletteProvider fillPaletteProvider = (IFillPaletteProvider) paletteProvider;
                // Created on the first palette draw and reused afterwards from the asset manager
                // under colorProviderId.
                IDynamicPathColorProvider dynamicPathColorProvider = AssetManagerUtil.tryGetResource(assetManager, colorProviderId, IDynamicPathColorProvider.class);
                if (dynamicPathColorProvider == null) {
                    dynamicPathColorProvider = new BubbleDynamicColorProvider(bubbleColorProvider, renderContext, assetManager, MAX_BUBBLE_SIZE_IN_PIXELS);
                    assetManager.storeResource(colorProviderId, dynamicPathColorProvider);
                }
                drawingManager.iterateBubbles(drawingContext, dynamicPathColorProvider, bubbleRenderPassData.xCoords, bubbleRenderPassData.yCoords, bubbleRenderPassData.zCoords, fillPaletteProvider);
            } else {
                drawingManager.iterateBubbles(drawingContext, bubbleColorProvider, bubbleRenderPassData.xCoords, bubbleRenderPassData.yCoords, bubbleRenderPassData.zCoords);
            }

            // Called only inside the visible-style branch, matching the beginDraw there.
            drawingManager.endDraw();
        }
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, final IPointResamplerFactory resamplerFactory) throws Exception {
        super.internalUpdateRenderPassData(renderPassData, dataSeries, resamplingMode, resamplerFactory);
        final BubbleRenderPassData bubbleRenderPassData = (BubbleRenderPassData) renderPassData;
        bubbleRenderPassData.autoZRange = getAutoZRange();
        bubbleRenderPassData.zScaleFactor = (float) getZScaleFactor();
    }

    public final void setAutoZRange(final boolean autoZRange) {
        autoZRangeProperty.setStrongValue(autoZRange);
    }

    public final void setBubbleBrushStyle(final BrushStyle bubbleBrushStyle) {
        bubbleBrushStyleProperty.setStrongValue(bubbleBrushStyle);
    }

    public final void setZScaleFactor(final double zScaleFactor) {
        zScaleFactorProperty.setStrongValue(zScaleFactor);
    }

    /**
     * Paints the bubble image. execute expects the texture's Canvas, clears it to transparent,
     * fills an oval over the whole area, then strokes an inset oval using the paints set by
     * internalDraw.
     */
    private static class BubbleTextureDrawer implements Action1 {
        private final Paint strokePaint = new Paint();
        private final Paint fillPaint = new Paint();
        private final RectF textureRect = new RectF();

        @Override
        public void execute(Object object) {
            Canvas canvas = (Canvas) object;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            final int textureWidth = canvas.getWidth();
            final int textureHeight = canvas.getHeight();
            textureRect.set(0, 0, textureWidth, textureHeight);
            canvas.drawOval(textureRect, fillPaint);

            final float strokeWidth = strokePaint.getStrokeWidth();

            // Insetting by half the stroke width keeps a stroke centered on the outline inside the
            // texture. Example: a width of 4 on a 300 texture gives an oval from 2 to 298 on each
            // axis.
            final float halfStrokeWidth = strokeWidth / 2;
            final float left = 0 + halfStrokeWidth;
            final float top = 0 + halfStrokeWidth;
            final float right = textureWidth - halfStrokeWidth;
            final float bottom = textureHeight - halfStrokeWidth;

            textureRect.set(left, top, right, bottom);
            canvas.drawOval(textureRect, strokePaint);
        }
    }
}
