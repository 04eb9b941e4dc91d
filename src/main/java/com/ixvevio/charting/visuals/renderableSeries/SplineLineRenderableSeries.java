/*
 * Draws one smoothed line through the XY data as cubic segments, then its point markers. The
 * default constructor supplies spline line pass data with the default Bezier control-point
 * provider, a hit provider that combines point-marker and spline line hits, and a nearest-XY-point
 * lookup; the constructor also installs a spline XY series-info provider. Drawing is skipped when
 * opacity is zero or the stroke is null or hidden.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.utility.DefaultBezierControlPointsProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineLineRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineLineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class SplineLineRenderableSeries extends XyRenderableSeriesBase {

    public SplineLineRenderableSeries() {
        this(new SplineLineRenderPassData(new DefaultBezierControlPointsProvider()),
             new CompositeHitProvider(new PointMarkerHitProvider(), new SplineLineHitProvider()),
             new NearestXyPointProvider());
    }

    /**
     * Accepts any SplineXyRenderPassData, the type internalDraw casts to, so a subclass can pass
     * its own pass data and providers.
     */
    protected SplineLineRenderableSeries(SplineXyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider pointProvider){
        super(renderPassData, hitProvider, pointProvider);
        setSeriesInfoProvider(new SplineXySeriesInfoProvider());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final float opacity = getOpacity();

        if(opacity == 0F){
            return;
        }

        final PenStyle strokeStyle = getStrokeStyle();

        // A missing or hidden stroke leaves nothing to draw, so even the point markers are
        // skipped.
        if(strokeStyle == null || !strokeStyle.isVisible()){
            return;
        }

        final SplineXyRenderPassData splineXyRenderPassData = (SplineXyRenderPassData) renderPassData;

        final IDrawingContext drawingContext = DrawingContextProvider.lineContext();
        final IPen2D pen = assetManager.createPen(strokeStyle, opacity);

        // Fetched from the series' services on each draw; beginDraw and endDraw bracket the line
        // work.
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        drawingManager.beginDraw(renderContext, splineXyRenderPassData);

        // A stroke palette provider selects the overload that wraps the pen in a PalettePenWrapper
        // and receives the provider; any other provider, or null, which fails instanceof, draws
        // with the single pen.
        IPaletteProvider paletteProvider = getPaletteProvider();
        if(paletteProvider instanceof IStrokePaletteProvider){
            drawingManager.iterateCubicLines(drawingContext, new PalettePenWrapper(assetManager, pen), splineXyRenderPassData.xCoords, splineXyRenderPassData.yCoords,
                    splineXyRenderPassData.xaCoords, splineXyRenderPassData.yaCoords, splineXyRenderPassData.xbCoords, splineXyRenderPassData.ybCoords, ((IStrokePaletteProvider)paletteProvider));
        } else {
            drawingManager.iterateCubicLines(drawingContext, pen, splineXyRenderPassData.xCoords, splineXyRenderPassData.yCoords,
                    splineXyRenderPassData.xaCoords, splineXyRenderPassData.yaCoords, splineXyRenderPassData.xbCoords, splineXyRenderPassData.ybCoords);
        }

        drawingManager.endDraw();

        // Markers are drawn after endDraw, at the same points as the curve.
        drawPointMarkers(renderContext, assetManager, splineXyRenderPassData.xCoords, splineXyRenderPassData.yCoords);
    }
}
