/*
 * Draws a column series in one of two ways for each render pass, depending on how wide a column
 * would be in pixels. internalUpdate runs the base update and then stores the column pixel width
 * and the zero-line coordinate in the ColumnRenderPassData. internalDraw later reads both values
 * back from that same object. Columns wider than one pixel go to iterateColumns with a fill brush
 * and a stroke pen; narrower ones go to iterateColumnsAsLines with the pen only. A palette
 * provider, when present, replaces the plain pen and brush with wrapper objects and is also passed
 * to the drawing manager.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestColumnPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastColumnRenderableSeries extends BaseColumnRenderableSeries {

    public FastColumnRenderableSeries() { this(new ColumnRenderPassData(), new ColumnHitProvider(), new NearestColumnPointProvider()); }

    /**
     * Subclasses can supply their own render pass data, hit provider and nearest-point provider
     * here, but the data must still be a ColumnRenderPassData, because both internalDraw and
     * internalUpdate cast to it.
     */
    protected FastColumnRenderableSeries(ColumnRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {

        // The drawing manager is looked up from the series services on every draw. beginDraw is
        // called before any branch is chosen and endDraw at the end, so the pair runs even when
        // opacity, styles or width leave nothing to draw.
        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

        final ColumnRenderPassData rpd = (ColumnRenderPassData) renderPassData;

        seriesDrawingManager.beginDraw(renderContext, renderPassData);

        // A column must be strictly wider than one pixel to be drawn as a filled rectangle. For
        // example, a 4 px column takes this branch, while 1 px or 0.5 px falls to the line branch
        // below.
        if (rpd.columnPixelWidth > 1f) {
            final float opacity = getOpacity();
            if (opacity != 0f) {
                final PenStyle strokeStyle = getStrokeStyle();
                final BrushStyle fillStyle = getFillBrushStyle();
                // Both styles must be non-null even when only one of them is visible. A null fill
                // style therefore skips the whole column drawing, including the stroke.
                if (strokeStyle != null && fillStyle != null && (strokeStyle.isVisible() || fillStyle.isVisible())) {

                    final IPen2D pen2D = assetManager.createPen(strokeStyle, opacity);

                    final IBrush2D brush2D = assetManager.createBrush(fillStyle, getFillBrushMappingMode(), opacity);

                    // Stroke and fill use separate drawing contexts. iterateColumns takes the fill
                    // context and brush first and the stroke context and pen second, in both calls
                    // below.
                    final IDrawingContext primaryContext = DrawingContextProvider.columnStrokeContext();
                    final IDrawingContext secondaryContext = DrawingContextProvider.columnFillContext();

                    final IPaletteProvider paletteProvider = getPaletteProvider();
                    if (paletteProvider != null) {

                        // The palette is resolved separately against the stroke and fill
                        // interfaces, and both results are passed on. The pen and brush are
                        // wrapped together with the asset manager instead of being passed as they
                        // are, as in the else branch.
                        final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
                        final IFillPaletteProvider fillPaletteProvider = Guard.as(paletteProvider, IFillPaletteProvider.class);

                        seriesDrawingManager.iterateColumns(
                                secondaryContext,
                                new FillPaletteBrushProvider(assetManager, brush2D),
                                primaryContext,
                                new PalettePenWrapper(assetManager, pen2D),
                                rpd.xCoords, rpd.yCoords,
                                strokePaletteProvider,
                                fillPaletteProvider,
                                rpd.zeroLineCoord,
                                rpd.columnPixelWidth);
                    } else {
                        seriesDrawingManager.iterateColumns(
                                secondaryContext,
                                brush2D,
                                primaryContext,
                                pen2D,
                                rpd.xCoords,
                                rpd.yCoords,
                                rpd.zeroLineCoord,
                                rpd.columnPixelWidth);
                    }
                }
            }
        } else {
            // Narrow columns are drawn with the stroke pen only, from the x and y coordinates and
            // zeroLineCoord. The fill style is never consulted in this branch.
            final float opacity = getOpacity();
            if (opacity != 0f) {
                final PenStyle strokeStyle = getStrokeStyle();
                if (strokeStyle != null && strokeStyle.isVisible()) {

                    final IPen2D pen2D = assetManager.createPen(strokeStyle, opacity);
                    final IDrawingContext primaryContext = DrawingContextProvider.getLineContext();

                    final IPaletteProvider paletteProvider = getPaletteProvider();
                    // Unlike the wide branch, the palette is used here only when it implements
                    // IStrokePaletteProvider. Any other palette draws with the plain pen.
                    if (paletteProvider instanceof IStrokePaletteProvider) {
                        final IStrokePaletteProvider strokePaletteProvider = (IStrokePaletteProvider) paletteProvider;
                        seriesDrawingManager.iterateColumnsAsLines(
                                primaryContext,
                                new PalettePenWrapper(assetManager, pen2D),
                                rpd.xCoords,
                                rpd.yCoords,
                                strokePaletteProvider,
                                rpd.zeroLineCoord);
                    } else {
                        seriesDrawingManager.iterateColumnsAsLines(
                                primaryContext,
                                pen2D,
                                rpd.xCoords,
                                rpd.yCoords,
                                rpd.zeroLineCoord);
                    }
                }
            }
        }

        seriesDrawingManager.endDraw();
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        // The base update runs first. The render pass data it leaves behind is then extended with
        // the two values that internalDraw needs.
        super.internalUpdate(assetManager, renderPassState);
        final ColumnRenderPassData rpd = (ColumnRenderPassData) getCurrentRenderPassData();
        final ICoordinateCalculator xCalc = rpd.getXCoordinateCalculator();
        // The pixel width per data point, computed from the x coordinates and the viewport size,
        // is scaled by getDataPointWidth(). For example, 10 px times 0.8 gives an 8 px column,
        // which is drawn as rectangles; 1.2 px times 0.8 gives 0.96 px, which is drawn as lines.
        final float dataPointWidthPx = DrawingHelper.calculateDataPointWidth(rpd.xCoords, xCalc.getViewportDimension());
        rpd.columnPixelWidth = (float) (dataPointWidthPx * getDataPointWidth());
        // The zero-line coordinate comes from the y coordinate calculator and is passed to every
        // iterate call in internalDraw.
        rpd.zeroLineCoord = getYZeroCoord(rpd.getYCoordinateCalculator());
    }
}
