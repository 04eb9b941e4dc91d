/*
 * Draws a band between two smoothed curves, Y and Y1, each drawn as cubic segments from coordinate
 * arrays held in the render-pass data. The default constructor wires spline band pass data with
 * the default Bezier control-point provider, a hit provider that combines point-marker and band
 * hit tests, and a nearest-XYY-point lookup; the constructor then installs a band series-info
 * provider. internalDraw fills the area with both fill brushes, strokes each curve with its own
 * pen, and then draws point markers on both curves, with the fill and strokes placed between the
 * drawing manager's beginDraw and endDraw.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.utility.DefaultBezierControlPointsProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineBandRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineBandHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineBandSeriesInfoProvider;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public class SplineBandRenderableSeries extends BaseBandRenderableSeries {

    public SplineBandRenderableSeries() {
        this(new SplineBandRenderPassData(new DefaultBezierControlPointsProvider()),
                new CompositeHitProvider(new PointMarkerHitProvider(), new SplineBandHitProvider()),
                new NearestXyyPointProvider());
    }

    protected SplineBandRenderableSeries(SplineBandRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider pointProvider){
        super(renderPassData, hitProvider, pointProvider);
        setSeriesInfoProvider(new SplineBandSeriesInfoProvider());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final float opacity = getOpacity();

        // At zero opacity nothing is drawn at all, point markers included.
        if(opacity == 0f){
            return;
        }

        final PenStyle penStroke = getStrokeStyle();
        final BrushStyle brushFill = getFillBrushStyle();
        final PenStyle penStrokeY1 = getStrokeY1Style();
        final BrushStyle brushFillY1 = getFillY1BrushStyle();

        final boolean strokeVisible = penStroke != null && penStroke.isVisible();
        final boolean fillVisible = brushFill != null && brushFill.isVisible();
        final boolean strokeY1Visible = penStrokeY1 != null && penStrokeY1.isVisible();
        final boolean fillY1Visible = brushFillY1 != null && brushFillY1.isVisible();

        // Returns only when all four styles are null or hidden; if any one is visible, the whole
        // pass below runs, including the fill, both strokes and the markers.
        if(!(strokeVisible || fillVisible || strokeY1Visible || fillY1Visible)){
            return;
        }

        // The cast relies on the pass data being the spline band type handed to the constructor.
        final SplineBandRenderPassData splineBandRenderPassData = (SplineBandRenderPassData) renderPassData;

        final IDrawingContext fillContext = DrawingContextProvider.areaContext();
        final IDrawingContext lineContext = DrawingContextProvider.lineContext();

        // Looked up from the series' service container on every draw.
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        drawingManager.beginDraw(renderContext, splineBandRenderPassData);

        // Passed to the area fill along with the coordinates so it can respond to a flipped Y
        // coordinate calculator.
        final boolean isCoordCalcYFlipped = splineBandRenderPassData.getYCoordinateCalculator().hasFlippedCoordinates();

        final IBrush2D brush = assetManager.createBrush(brushFill, TextureMappingMode.PerPrimitive, opacity);
        final IBrush2D brushY1 = assetManager.createBrush(brushFillY1, TextureMappingMode.PerPrimitive, opacity);

        // Each curve's own a and b arrays travel with its points; both curves share xCoords.
        drawingManager.iterateCubicBandArea(fillContext, brush, brushY1,
                splineBandRenderPassData.xCoords, splineBandRenderPassData.yCoords, splineBandRenderPassData.y1Coords,
                splineBandRenderPassData.xaCoords, splineBandRenderPassData.yaCoords, splineBandRenderPassData.xbCoords, splineBandRenderPassData.ybCoords,
                splineBandRenderPassData.xa1Coords, splineBandRenderPassData.ya1Coords, splineBandRenderPassData.xb1Coords, splineBandRenderPassData.yb1Coords, isCoordCalcYFlipped);

        // Pens are created and the lines drawn after the fill, so both curves lie on top of the
        // band.
        final IPen2D pen = assetManager.createPen(penStroke, opacity);
        final IPen2D penY1 = assetManager.createPen(penStrokeY1, opacity);

        drawingManager.iterateCubicLines(lineContext, pen, splineBandRenderPassData.xCoords, splineBandRenderPassData.yCoords,
                splineBandRenderPassData.xaCoords, splineBandRenderPassData.yaCoords, splineBandRenderPassData.xbCoords, splineBandRenderPassData.ybCoords);
        drawingManager.iterateCubicLines(lineContext, penY1, splineBandRenderPassData.xCoords, splineBandRenderPassData.y1Coords,
                splineBandRenderPassData.xa1Coords, splineBandRenderPassData.ya1Coords, splineBandRenderPassData.xb1Coords, splineBandRenderPassData.yb1Coords);

        drawingManager.endDraw();

        // Markers are drawn after endDraw, directly through the render context, once for each
        // curve at the same x positions.
        drawPointMarkers(renderContext, assetManager, splineBandRenderPassData.xCoords, splineBandRenderPassData.yCoords);
        drawPointMarkers(renderContext, assetManager, splineBandRenderPassData.xCoords, splineBandRenderPassData.y1Coords);
    }
}
