/*
 * Draws an XY series as a filled area under a smooth curve, with an outline on top. Both are built
 * from the points plus the extra coordinate sets xa/ya and xb/yb held in
 * SplineMountainRenderPassData. In each pass internalUpdate stores the area's baseline pixel Y in
 * the render pass data, and internalDraw only reads it. Drawing goes through the shared
 * ISeriesDrawingManager between beginDraw and endDraw: area first, then stroke, then point markers
 * after endDraw. A palette provider is checked separately for the fill and stroke interfaces, so
 * it can colour either, both or neither.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.DefaultBezierControlPointsProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineMountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineLineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineMountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

/**
 * Renders a series of X,Y coordinates as spline mountains
 */
public class SplineMountainRenderableSeries extends BaseMountainRenderableSeries {
    /**
     * Default setup: the render pass data gets a DefaultBezierControlPointsProvider for its extra
     * coordinates. Hit tests combine the mountain area, point marker and spline line providers in
     * one CompositeHitProvider.
     */
    public SplineMountainRenderableSeries() {
        this(new SplineMountainRenderPassData(new DefaultBezierControlPointsProvider()),
                new CompositeHitProvider(new SplineMountainHitProvider(), new PointMarkerHitProvider(), new SplineLineHitProvider()),
                new NearestXyPointProvider());
    }

    protected SplineMountainRenderableSeries(final SplineMountainRenderPassData renderPassData, final IHitProvider hitProvider,
                                             final INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);

        // Installs the spline-specific series info provider whatever hit and nearest-point
        // providers the caller passed in.
        setSeriesInfoProvider(new SplineXySeriesInfoProvider());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext,
                                IAssetManager2D assetManager,
                                ISeriesRenderPassData renderPassData) {
        // A fully transparent series draws nothing, not even point markers, because the method
        // returns before drawPointMarkers.
        final float opacity = getOpacity();
        if (opacity == 0f)
            return;

        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle areaStyle = getAreaStyle();

        // Drawing continues when at least one of stroke or area is non-null and visible; a null
        // style counts as invisible.
        if ((strokeStyle == null || !strokeStyle.isVisible()) &&
                (areaStyle == null || !areaStyle.isVisible())) {
            return;
        }

        // Throws ClassCastException if the pass data given is of any other type.
        final SplineMountainRenderPassData splineRenderPassData = (SplineMountainRenderPassData) renderPassData;

        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        // beginDraw must come before the iterate calls and is paired with endDraw below. The area
        // is issued before the line so the outline paints over the fill.
        drawingManager.beginDraw(renderContext, splineRenderPassData);

        final IDrawingContext areaDc = DrawingContextProvider.areaContext();
        final IBrush2D fillBrush = assetManager.createBrush(areaStyle, TextureMappingMode.PerPrimitive, opacity);
        final IPaletteProvider paletteProvider = getPaletteProvider();
        // This is the area's baseline, written by internalUpdate from the current Y coordinate
        // calculator. Here it is only read, so internalUpdate has to run before drawing.
        final float zeroLineY = splineRenderPassData.zeroLineCoord;

        // With a fill palette, fillBrush is wrapped in FillPaletteBrushProvider and the provider
        // is passed along, so the manager can take per-point fill colours. Otherwise every segment
        // uses fillBrush.
        if (paletteProvider instanceof IFillPaletteProvider) {
            drawingManager.iterateCubicMountainArea(
                    areaDc,
                    new FillPaletteBrushProvider(assetManager, fillBrush),
                    splineRenderPassData.xCoords,
                    splineRenderPassData.yCoords,
                    splineRenderPassData.xaCoords,
                    splineRenderPassData.yaCoords,
                    splineRenderPassData.xbCoords,
                    splineRenderPassData.ybCoords,
                    (IFillPaletteProvider) paletteProvider,
                    zeroLineY
            );
        } else {
            drawingManager.iterateCubicMountainArea(
                    areaDc,
                    fillBrush,
                    splineRenderPassData.xCoords,
                    splineRenderPassData.yCoords,
                    splineRenderPassData.xaCoords,
                    splineRenderPassData.yaCoords,
                    splineRenderPassData.xbCoords,
                    splineRenderPassData.ybCoords,
                    zeroLineY
            );
        }

        final IDrawingContext lineDc = DrawingContextProvider.lineContext();
        // The pen is created even when only the area is visible; its style decides what the line
        // pass shows.
        final IPen2D strokePen = assetManager.createPen(strokeStyle, opacity);

        // The stroke palette is tested independently of the fill palette above, so one provider
        // may colour the fill, the line, or both.
        if (paletteProvider instanceof IStrokePaletteProvider) {
            drawingManager.iterateCubicLines(
                    lineDc,
                    new PalettePenWrapper(assetManager, strokePen),
                    splineRenderPassData.xCoords,
                    splineRenderPassData.yCoords,
                    splineRenderPassData.xaCoords,
                    splineRenderPassData.yaCoords,
                    splineRenderPassData.xbCoords,
                    splineRenderPassData.ybCoords,
                    (IStrokePaletteProvider) paletteProvider
            );
        } else {
            drawingManager.iterateCubicLines(
                    lineDc,
                    strokePen,
                    splineRenderPassData.xCoords,
                    splineRenderPassData.yCoords,
                    splineRenderPassData.xaCoords,
                    splineRenderPassData.yaCoords,
                    splineRenderPassData.xbCoords,
                    splineRenderPassData.ybCoords
            );
        }

        // Closes the batch opened by beginDraw. Point markers are drawn after it, above area and
        // line, at the plain xCoords and yCoords without the extra coordinate sets.
        drawingManager.endDraw();

        drawPointMarkers(renderContext, assetManager, splineRenderPassData.xCoords, splineRenderPassData.yCoords);
    }

    @Override
    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        // The base update runs first. The baseline is then derived from the Y coordinate
        // calculator held by the current render pass data, so internalDraw can read it without
        // consulting the axis.
        super.internalUpdate(assetManager, renderPassState);

        final SplineMountainRenderPassData currentRenderPassData = (SplineMountainRenderPassData) getCurrentRenderPassData();
        final ICoordinateCalculator currentYCoordinateCalculator = currentRenderPassData.getYCoordinateCalculator();
        currentRenderPassData.zeroLineCoord = getYZeroCoord(currentYCoordinateCalculator);
    }
}
