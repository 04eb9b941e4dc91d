/*
 * Draws a band series: two lines, Y0 and Y1, on shared X coordinates, with the area between them
 * filled. internalUpdate copies the digital-line flag and the NaN gap mode into
 * BandRenderPassData, and internalDraw reads them back from there rather than from the properties.
 * Drawing fills the band first, strokes both lines over it, and then draws point markers on each
 * line. beginDraw and endDraw bracket the fill and line calls, while the markers follow endDraw.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpBandSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public class FastBandRenderableSeries extends BaseBandRenderableSeries {

    /**
     * Digital-line flag handed to both the area and the line iterations; changing it invalidates
     * the element. Default false.
     */
    protected final SmartPropertyBoolean isDigitalLineProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);

    public FastBandRenderableSeries() {
        // Hit tests run through one composite of the point marker and band providers;
        // nearest-point lookups use the XYY provider.
        this(new BandRenderPassData(), new CompositeHitProvider(new PointMarkerHitProvider(), new BandHitProvider()), new NearestXyyPointProvider());
    }

    protected FastBandRenderableSeries(final BandRenderPassData renderPassData, final IHitProvider hitProvider, final INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        // Series info is produced by the lerp band provider, set once at construction.
        setSeriesInfoProvider(new LerpBandSeriesInfoProvider());
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final ISeriesRenderPassData passData) {
        final float opacity = getOpacity();
        // A fully transparent series returns before any pen, brush or drawing-manager work.
        if (opacity == 0f) {
            return;
        }

        final PenStyle strokeY0Style = getStrokeStyle();
        final BrushStyle fillY0BrushStyle = getFillBrushStyle();
        final PenStyle strokeY1Style = getStrokeY1Style();
        final BrushStyle fillY1BrushStyle = getFillY1BrushStyle();

        // draw if/only series is visible
        if (!((strokeY0Style != null && strokeY0Style.isVisible()) ||
                (fillY0BrushStyle != null && fillY0BrushStyle.isVisible()) ||
                (strokeY1Style != null && strokeY1Style.isVisible()) ||
                (fillY1BrushStyle != null && fillY1BrushStyle.isVisible()))) {
            // Reached only when all four styles are null or invisible; a single visible stroke or
            // fill is enough to draw the whole band.
            return;
        }

        final BandRenderPassData bandRenderPassData = (BandRenderPassData) passData;

        final IDrawingContext fillContext = DrawingContextProvider.areaContext();
        final IDrawingContext strokeContext = DrawingContextProvider.lineContext();

        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
        drawingManager.beginDraw(renderContext, bandRenderPassData);

        final boolean isDigitalLine = bandRenderPassData.isDigitalLine;
        final boolean closeGaps = bandRenderPassData.closeGaps;
        // The flipped-coordinate flag goes only to the area iteration, not to the line iterations.
        final boolean isYCoordinateCalculatorFlipped = bandRenderPassData.getYCoordinateCalculator().hasFlippedCoordinates();

        // Both fill brushes go to a single area call; filling before stroking leaves the two lines
        // drawn on top of the band.
        drawingManager.iterateBandArea(fillContext, assetManager.createBrush(fillY0BrushStyle, TextureMappingMode.PerPrimitive, opacity), assetManager.createBrush(fillY1BrushStyle, TextureMappingMode.PerPrimitive, opacity),
                bandRenderPassData.xCoords, bandRenderPassData.yCoords, bandRenderPassData.y1Coords, isDigitalLine, closeGaps, isYCoordinateCalculatorFlipped);

        final IPen2D strokeY0Pen = assetManager.createPen(strokeY0Style, opacity);
        final IPen2D strokeY1Pen = assetManager.createPen(strokeY1Style, opacity);
        // Both lines share the X coordinates and the same digital and gap settings; the Y0 line is
        // drawn before the Y1 line.
        drawingManager.iterateLines(strokeContext, strokeY0Pen, bandRenderPassData.xCoords, bandRenderPassData.yCoords, isDigitalLine, closeGaps);
        drawingManager.iterateLines(strokeContext, strokeY1Pen, bandRenderPassData.xCoords, bandRenderPassData.y1Coords, isDigitalLine, closeGaps);

        drawingManager.endDraw();

        // Markers are drawn after endDraw, once per line, Y0 first, so they sit above the lines
        // and the fill.
        drawPointMarkers(renderContext, assetManager, bandRenderPassData.xCoords, bandRenderPassData.yCoords);
        drawPointMarkers(renderContext, assetManager, bandRenderPassData.xCoords, bandRenderPassData.y1Coords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);
        final BandRenderPassData renderPassData = (BandRenderPassData) getCurrentRenderPassData();
        renderPassData.isDigitalLine = isDigitalLine();
        // closeGaps is true only when NaN values are drawn as ClosedLines; every other
        // LineDrawMode gives false.
        renderPassData.closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;
    }

    public final boolean isDigitalLine() {
        return isDigitalLineProperty.getValue();
    }

    public final void setIsDigitalLine(final boolean isDigitalLine) {
        this.isDigitalLineProperty.setStrongValue(isDigitalLine);
    }
}
