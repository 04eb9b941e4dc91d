/*
 * Draws each xy point as a stem from the pixel row of Y zero to the point, with point markers
 * drawn afterwards. internalUpdate runs after the base update and writes two values into the
 * shared ColumnRenderPassData: the zero line coordinate and a column width taken from the stroke
 * thickness. internalDraw then reads that same data back, so an update must come before the draw
 * it feeds. The stems are drawn through the series drawing manager between beginDraw and endDraw.
 * A per-point pen wrapper is used only when the palette provider colours strokes.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestColumnPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Impulses (stems): a line from the zero line to each point, with optional point markers on top.
 */
public class FastImpulseRenderableSeries extends XyRenderableSeriesBase {

    public FastImpulseRenderableSeries() {
        // The default wiring pairs column render data with a composite of point marker and column
        // hit tests and a nearest column point lookup.
        this(new ColumnRenderPassData(), new CompositeHitProvider(new PointMarkerHitProvider(), new ColumnHitProvider()), new NearestColumnPointProvider());
    }

    protected FastImpulseRenderableSeries(ColumnRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);
        final ColumnRenderPassData renderPassData = (ColumnRenderPassData) getCurrentRenderPassData();
        // Recomputed on every update from this pass's Y calculator, so stems still start at Y zero
        // after the axis range changes.
        renderPassData.zeroLineCoord = getYZeroCoord(renderPassData.getYCoordinateCalculator());
        final PenStyle strokeStyle = getStrokeStyle();
        // The stroke thickness doubles as the column width: a 2px pen gives 2f, and a series with
        // no stroke style falls back to 1f.
        renderPassData.columnPixelWidth = strokeStyle != null ? strokeStyle.thickness : 1f;
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final float opacity = getOpacity();
        // A fully transparent series draws nothing at all, not even its point markers.
        if (opacity == 0f) {
            return;
        }
        final ColumnRenderPassData data = (ColumnRenderPassData) renderPassData;
        final PenStyle strokeStyle = getStrokeStyle();
        // A null or invisible stroke skips only the stems; the point markers below are still
        // drawn.
        if (strokeStyle != null && strokeStyle.isVisible()) {
            final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
            final IPen2D pen = assetManager.createPen(strokeStyle, opacity);
            drawingManager.beginDraw(renderContext, data);
            final IPaletteProvider paletteProvider = getPaletteProvider();
            // Only a stroke palette provider is used here; any other kind of palette provider
            // falls through to the single-pen path.
            if (paletteProvider instanceof IStrokePaletteProvider) {
                // PalettePenWrapper holds the asset manager so it can supply pens in other colours
                // for points the palette recolours.
                drawingManager.iterateColumnsAsLines(DrawingContextProvider.getLineContext(), new PalettePenWrapper(assetManager, pen),
                        data.xCoords, data.yCoords, (IStrokePaletteProvider) paletteProvider, data.zeroLineCoord);
            } else {
                drawingManager.iterateColumnsAsLines(DrawingContextProvider.getLineContext(), pen, data.xCoords, data.yCoords, data.zeroLineCoord);
            }
            // Closes the session opened by beginDraw; both calls sit inside the stroke check, so
            // they are made only when stems are drawn.
            drawingManager.endDraw();
        }
        // Drawn after endDraw and outside the drawing manager session, so the markers sit over the
        // stems.
        drawPointMarkers(renderContext, assetManager, data.xCoords, data.yCoords);
    }
}
