/*
 * Draws OHLC data as candlesticks, or as lines once candles become too narrow. Up and down candles
 * each get a pen from the base class and a fill brush from the two properties here, with theme
 * defaults applied in applyThemeProvider. internalDraw always wraps its work in the drawing
 * manager's beginDraw and endDraw. Between them it either iterates candlesticks, through
 * palette-aware painters when a palette provider is set or with the plain pens and brushes
 * otherwise, or hands off to drawAsLines.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public class FastCandlestickRenderableSeries extends OhlcRenderableSeriesBase {
    /**
     * Fill for up candles. It defaults to transparent, so by default only their outline shows, and
     * changes invalidate the element.
     */
    protected final SmartProperty<BrushStyle> fillUpBrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(Color.TRANSPARENT));
    /**
     * Fill for down candles, defaulting to an opaque solid color; changes invalidate the element.
     */
    protected final SmartProperty<BrushStyle> fillDownBrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(0xFF4682B4));

    public FastCandlestickRenderableSeries() {
        this(new OhlcRenderPassData(), new CandlestickHitProvider(), new NearestHorizontalPointProvider());
    }

    protected FastCandlestickRenderableSeries(final OhlcRenderPassData renderPassData, final IHitProvider hitProvider, final INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // Theme styles are applied as weak values, while the public setters below use strong
        // values.
        fillDownBrushStyleProperty.setWeakValue(themeProvider.getDefaultCandleFillDownStyle());
        fillUpBrushStyleProperty.setWeakValue(themeProvider.getDefaultCandleFillUpStyle());
    }

    public final BrushStyle getFillDownBrushStyle() {
        return fillDownBrushStyleProperty.getValue();
    }

    public final BrushStyle getFillUpBrushStyle() {
        return fillUpBrushStyleProperty.getValue();
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final ISeriesRenderPassData passData) {
        final OhlcRenderPassData ohlcRenderPassData = (OhlcRenderPassData) passData;
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        drawingManager.beginDraw(renderContext, ohlcRenderPassData);

        // Candles are drawn only when each data point is wider than one pixel; at 1 pixel or less,
        // such as 0.8, the series falls back to drawAsLines.
        if (ohlcRenderPassData.dataPointWidthPx > 1f) {
            final float opacity = getOpacity();
            // With zero opacity, or with a null or invisible set of styles, nothing is drawn, but
            // beginDraw and endDraw still pair up.
            if (opacity != 0f) {
                final PenStyle strokeUpStyle = getStrokeUpStyle();
                final PenStyle strokeDownStyle = getStrokeDownStyle();
                final BrushStyle fillUpBrushStyle = getFillUpBrushStyle();
                final BrushStyle fillDownBrushStyle = getFillDownBrushStyle();

                // draw if/only series is visible
                if (strokeUpStyle != null && strokeDownStyle != null &&
                        fillUpBrushStyle != null && fillDownBrushStyle != null &&
                        (strokeUpStyle.isVisible() || strokeDownStyle.isVisible() ||
                                fillUpBrushStyle.isVisible() || fillDownBrushStyle.isVisible())) {

                    // Pens and brushes are created with the series opacity, so transparency
                    // applies to both strokes and fills.
                    final IPen2D upPen = assetManager.createPen(strokeUpStyle, opacity);
                    final IPen2D downPen = assetManager.createPen(strokeDownStyle, opacity);
                    final IBrush2D fillUpBrush = assetManager.createBrush(fillUpBrushStyle, TextureMappingMode.PerPrimitive, opacity);
                    final IBrush2D fillDownBrush = assetManager.createBrush(fillDownBrushStyle, TextureMappingMode.PerPrimitive, opacity);

                    // Strokes and fills use separate drawing contexts, and both are handed to the
                    // same iteration call.
                    final IDrawingContext strokeContext = DrawingContextProvider.getLineContext();
                    final IDrawingContext fillContext = DrawingContextProvider.columnFillContext();
                    final IPaletteProvider paletteProvider = getPaletteProvider();
                    // Each palette interface is resolved on its own through Guard.as. The painters
                    // wrap the default pens and brushes, and the down pen and brush also fill the
                    // third painter argument.
                    if (paletteProvider != null) {
                        final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
                        final IFillPaletteProvider fillPaletteProvider = Guard.as(paletteProvider, IFillPaletteProvider.class);
                        final CandlestickStrokePainter strokePainter = new CandlestickStrokePainter(assetManager, upPen, downPen, downPen);
                        final CandlestickFillPainter fillPainter = new CandlestickFillPainter(assetManager, fillUpBrush, fillDownBrush, fillDownBrush);
                        drawingManager.iterateCandlestisks(
                                fillContext, fillPainter, strokeContext, strokePainter,
                                ohlcRenderPassData.xCoords, ohlcRenderPassData.openCoords, ohlcRenderPassData.highCoords, ohlcRenderPassData.lowCoords, ohlcRenderPassData.closeCoords,
                                ohlcRenderPassData.openValues, ohlcRenderPassData.closeValues,
                                fillPaletteProvider, strokePaletteProvider, ohlcRenderPassData.dataPointWidthPx);
                    } else {
                        // Without a palette provider, the manager gets the up and down pens and
                        // brushes directly.
                        drawingManager.iterateCandlestisks(
                                fillContext, fillUpBrush, fillDownBrush, strokeContext, upPen, downPen,
                                ohlcRenderPassData.xCoords, ohlcRenderPassData.openCoords, ohlcRenderPassData.highCoords, ohlcRenderPassData.lowCoords, ohlcRenderPassData.closeCoords,
                                ohlcRenderPassData.openValues, ohlcRenderPassData.closeValues,
                                ohlcRenderPassData.dataPointWidthPx);
                    }
                }
            }
        } else {
            drawAsLines(assetManager, drawingManager, ohlcRenderPassData);
        }

        // Runs on every path, including the ones that draw nothing, so each beginDraw is matched.
        drawingManager.endDraw();
    }

    public final void setFillDownBrushStyle(final BrushStyle fillDownBrushStyle) {
        this.fillDownBrushStyleProperty.setStrongValue(fillDownBrushStyle);
    }

    public final void setFillUpBrushStyle(final BrushStyle fillUpBrushStyle) {
        this.fillUpBrushStyleProperty.setStrongValue(fillUpBrushStyle);
    }

}
