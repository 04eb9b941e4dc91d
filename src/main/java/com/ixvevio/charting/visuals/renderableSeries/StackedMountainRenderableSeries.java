/*
 * Draws one layer of a stacked mountain chart. The band between this series' yCoords and
 * prevSeriesYCoords is filled, a line is drawn along its own yCoords, and point markers go on top.
 * internalUpdate copies the digital-line setting and a closeGaps value of false into the render
 * pass data, which internalDraw then reads instead of asking the series. As in the stacked column
 * series, a visibility listener sets a volatile flag that forces the next rebuild, and the flag is
 * cleared after it. Only stroke colours follow a palette; the band always uses one brush.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedMountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedMountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.common.Size;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public class StackedMountainRenderableSeries extends BaseMountainRenderableSeries implements IStackedRenderableSeries {
    /**
     * Volatile so the listener's write is seen by the update check; it is cleared in
     * internalUpdateRenderPassData.
     */
    private volatile boolean visibilityChanged;

    public StackedMountainRenderableSeries() {
        // Hit testing uses the stacked mountain provider, while nearest-point lookup uses the
        // plain XY one.
        this(new StackedMountainRenderPassData(), new StackedMountainHitProvider(), new NearestXyPointProvider());
    }

    protected StackedMountainRenderableSeries(final StackedMountainRenderPassData renderPassData, 
                                              final IHitProvider hitProvider, final INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);

        addIsVisibleChangeListener(new RenderableSeriesChangeListener() {
            @Override
            public void onRenderableSeriesChanged(final IRenderableSeriesCore renderableSeries) {
                visibilityChanged = true;
            }
        });
    }

    @Override
    public final boolean hasValidRenderPassData() {
        // Checks the current render pass data, not the data passed to internalDraw.
        return getCurrentRenderPassData().isValid();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        // Zero opacity skips the whole draw, point markers included.
        final float opacity = getOpacity();
        if (opacity == 0f)
            return;

        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle areaStyle = getAreaStyle();

        // Continues when either stroke or area is non-null and visible; a null style counts as
        // invisible.
        if ((strokeStyle == null || !strokeStyle.isVisible()) &&
                (areaStyle == null || !areaStyle.isVisible())) {
            return;
        }

        final StackedMountainRenderPassData stackedRenderPassData = (StackedMountainRenderPassData) renderPassData;

        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        // beginDraw is paired with endDraw below. The band fill is issued before the line so the
        // line sits on top.
        drawingManager.beginDraw(renderContext, stackedRenderPassData);

        final IDrawingContext areaDc = DrawingContextProvider.areaContext();
        final IBrush2D fillBrush = assetManager.createBrush(areaStyle, TextureMappingMode.PerPrimitive, opacity);
        final boolean isDigitalLineModifier = stackedRenderPassData.isDigitalLine;
        // Both flags are copied in by internalUpdate, which always sets closeGaps to false.
        final boolean closeGaps = stackedRenderPassData.closeGaps;
        final IPaletteProvider paletteProvider = getPaletteProvider();

        // The same fillBrush fills both brush arguments, so the band has one colour throughout. No
        // fill palette is consulted here.
        drawingManager.iterateBandArea(areaDc, fillBrush, fillBrush,
                stackedRenderPassData.xCoords, stackedRenderPassData.yCoords, 
                stackedRenderPassData.prevSeriesYCoords, isDigitalLineModifier, closeGaps, false);

        final IDrawingContext lineDc = DrawingContextProvider.lineContext();
        final IPen2D strokePen = assetManager.createPen(strokeStyle, opacity);
        // Only a stroke palette is honoured. A provider that implements just the fill interface
        // leaves both line and band unpaletted.
        if (paletteProvider instanceof IStrokePaletteProvider) {
            drawingManager.iterateLines(
                    lineDc,
                    new PalettePenWrapper(assetManager, strokePen),
                    stackedRenderPassData.xCoords,
                    stackedRenderPassData.yCoords,
                    (IStrokePaletteProvider) paletteProvider,
                    isDigitalLineModifier,
                    closeGaps);
        } else {
            drawingManager.iterateLines(
                    lineDc,
                    strokePen,
                    stackedRenderPassData.xCoords,
                    stackedRenderPassData.yCoords,
                    isDigitalLineModifier,
                    closeGaps);
        }

        // Point markers come after endDraw, at xCoords and yCoords, the same top-edge points the
        // line follows.
        drawingManager.endDraw();

        drawPointMarkers(renderContext, assetManager, stackedRenderPassData.xCoords, stackedRenderPassData.yCoords);
    }

    @Override
    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        // The base update runs first. The copied flags let internalDraw take everything it needs
        // from the render pass data.
        super.internalUpdate(assetManager, renderPassState);

        final StackedMountainRenderPassData stackedRenderPassData =
                (StackedMountainRenderPassData) getCurrentRenderPassData();

        stackedRenderPassData.isDigitalLine = isDigitalLine();
        stackedRenderPassData.closeGaps = false;
    }

    @Override
    protected void internalUpdateRenderPassData(final ISeriesRenderPassData toUpdate,
                                                final IDataSeries<?, ?> currentDataSeries,
                                                final ResamplingMode resamplingMode,
                                                final IPointResamplerFactory resamplerFactory) throws Exception {
        super.internalUpdateRenderPassData(toUpdate, 
                currentDataSeries, resamplingMode, resamplerFactory);

        // Cleared after the base rebuild, so each visibility change triggers one rebuild.
        visibilityChanged = false;
    }

    @Override
    protected boolean isUpdateOfRenderPassDataRequired(final ICoordinateCalculator xCoordinateCalculator,
                                                       final ICoordinateCalculator yCoordinateCalculator,
                                                       final Size canvasSize) {
        // True for the base reasons, which take the calculators and canvas size, or for a pending
        // visibility change.
        return super.isUpdateOfRenderPassDataRequired(xCoordinateCalculator,
                yCoordinateCalculator, canvasSize) || visibilityChanged;
    }

    @Override
    public boolean isUpdateOfStackedRenderPassDataRequired(final ICoordinateCalculator xCoordinateCalculator,
                                                           final ICoordinateCalculator yCoordinateCalculator,
                                                           final Size canvasSize) {
        // Exposes the same rule, pending visibility flag included, to callers using
        // IStackedRenderableSeries.
        return isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, canvasSize);
    }
}
