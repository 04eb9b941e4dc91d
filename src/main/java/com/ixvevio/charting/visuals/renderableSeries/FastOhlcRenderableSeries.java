/*
 * Draws OHLC bars from OhlcRenderPassData. When a data point is wider than one pixel, bars are
 * drawn with separate up and down pens through the drawing manager. Narrower points are handed to
 * drawAsLines from the base class. Both branches share one beginDraw/endDraw session. The opacity
 * and stroke-style checks belong only to the wide branch. A stroke palette provider switches the
 * wide branch to a painter that wraps the up and down pens.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * OHLC bars: a line from high to low, the open as a tick to the left and the close as a tick to
 * the right, in the up colour for rising bars and the down colour for the others.
 */
public class FastOhlcRenderableSeries extends OhlcRenderableSeriesBase {

    public FastOhlcRenderableSeries() {
        this(new OhlcRenderPassData(), new CandlestickHitProvider(), new NearestHorizontalPointProvider());
    }

    protected FastOhlcRenderableSeries(OhlcRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final OhlcRenderPassData data = (OhlcRenderPassData) renderPassData;
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        // Opened before the width test so both branches draw inside the same session closed at the
        // end.
        drawingManager.beginDraw(renderContext, data);

        // Worked example: at 0.8px per point the bars are drawn by drawAsLines, while at 6px they
        // are drawn as full bars with ticks.
        if (data.dataPointWidthPx > 1f) {
            final float opacity = getOpacity();
            final PenStyle strokeUpStyle = getStrokeUpStyle();
            final PenStyle strokeDownStyle = getStrokeDownStyle();
            // Both styles must be non-null and at least one visible; a null down style skips every
            // bar even when the up style is visible.
            if (opacity != 0f && strokeUpStyle != null && strokeDownStyle != null && (strokeUpStyle.isVisible() || strokeDownStyle.isVisible())) {
                final IPen2D upPen = assetManager.createPen(strokeUpStyle, opacity);
                final IPen2D downPen = assetManager.createPen(strokeDownStyle, opacity);
                final IPaletteProvider paletteProvider = getPaletteProvider();
                if (paletteProvider instanceof IStrokePaletteProvider) {
                    // CandlestickStrokePainter gets the asset manager along with the pens, so the
                    // stroke palette can supply pens in other colours.
                    drawingManager.iterateOhlc(DrawingContextProvider.getLineContext(), new CandlestickStrokePainter(assetManager, upPen, downPen, downPen),
                            data.xCoords, data.openCoords, data.highCoords, data.lowCoords, data.closeCoords, data.openValues, data.closeValues,
                            (IStrokePaletteProvider) paletteProvider, data.dataPointWidthPx);
                } else {
                    // Without a stroke palette the fixed up and down pens are used, with open and
                    // close values passed besides their coordinates.
                    drawingManager.iterateOhlc(DrawingContextProvider.getLineContext(), upPen, downPen,
                            data.xCoords, data.openCoords, data.highCoords, data.lowCoords, data.closeCoords, data.openValues, data.closeValues,
                            data.dataPointWidthPx);
                }
            }
        } else {
            // This branch applies none of the opacity or style checks above.
            drawAsLines(assetManager, drawingManager, data);
        }
        drawingManager.endDraw();
    }
}
