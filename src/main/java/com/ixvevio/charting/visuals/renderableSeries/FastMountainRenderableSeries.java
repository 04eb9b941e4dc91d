/*
 * Draws a mountain series: the area between the line and the Y zero row is filled, the line is
 * drawn over it, and point markers come last. internalUpdate adds isDigitalLine and the zero line
 * coordinate to MountainRenderPassData after the base update. internalDraw opens one drawing
 * manager session covering both the fill and the line. The fill goes first so the line stays
 * visible on top. Fill and stroke palettes are checked separately, so a provider that implements
 * both interfaces colours both the area and the line.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

/**
 * A mountain: the area between the line through the points and the zero line is filled, then the
 * line is drawn over it.
 */
public class FastMountainRenderableSeries extends BaseMountainRenderableSeries {

    public FastMountainRenderableSeries() {
        this(new MountainRenderPassData(), new CompositeHitProvider(new PointMarkerHitProvider(), new LineHitProvider()), new NearestXyPointProvider());
    }

    protected FastMountainRenderableSeries(MountainRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);
        final MountainRenderPassData renderPassData = (MountainRenderPassData) getCurrentRenderPassData();
        renderPassData.isDigitalLine = isDigitalLine();
        // Taken from this pass's Y calculator, so the fill's base follows axis range changes.
        renderPassData.zeroLineCoord = getYZeroCoord(renderPassData.getYCoordinateCalculator());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final float opacity = getOpacity();
        // Nothing is drawn when the series is fully transparent, markers included.
        if (opacity == 0f) {
            return;
        }
        final MountainRenderPassData data = (MountainRenderPassData) renderPassData;
        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle areaStyle = getAreaStyle();
        final IPaletteProvider paletteProvider = getPaletteProvider();
        // One drawing manager serves both the area and the line in a single session.
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        // beginDraw is called even when neither area nor stroke is visible, so it always pairs
        // with the endDraw below.
        drawingManager.beginDraw(renderContext, data);
        if (areaStyle != null && areaStyle.isVisible()) {
            // The brush carries the series opacity and is made with PerPrimitive texture mapping.
            final IBrush2D brush = assetManager.createBrush(areaStyle, TextureMappingMode.PerPrimitive, opacity);
            // For a fill palette, a new FillPaletteBrushProvider is made for this draw, so its
            // per-colour brushes last only for this call.
            if (paletteProvider instanceof IFillPaletteProvider) {
                drawingManager.iterateMountainArea(DrawingContextProvider.areaContext(), new FillPaletteBrushProvider(assetManager, brush),
                        data.xCoords, data.yCoords, (IFillPaletteProvider) paletteProvider, data.zeroLineCoord, data.isDigitalLine, data.closeGaps);
            } else {
                drawingManager.iterateMountainArea(DrawingContextProvider.areaContext(), brush, data.xCoords, data.yCoords,
                        data.zeroLineCoord, data.isDigitalLine, data.closeGaps);
            }
        }
        // The line comes after the fill so it is painted over the area edge.
        if (strokeStyle != null && strokeStyle.isVisible()) {
            final IPen2D pen = assetManager.createPen(strokeStyle, opacity);
            // Checked on its own, separately from the fill palette test above.
            if (paletteProvider instanceof IStrokePaletteProvider) {
                drawingManager.iterateLines(DrawingContextProvider.lineContext(), new PalettePenWrapper(assetManager, pen), data.xCoords, data.yCoords,
                        (IStrokePaletteProvider) paletteProvider, data.isDigitalLine, data.closeGaps);
            } else {
                drawingManager.iterateLines(DrawingContextProvider.lineContext(), pen, data.xCoords, data.yCoords, data.isDigitalLine, data.closeGaps);
            }
        }
        drawingManager.endDraw();

        // Markers are drawn outside the session, after everything else.
        drawPointMarkers(renderContext, assetManager, data.xCoords, data.yCoords);
    }
}
