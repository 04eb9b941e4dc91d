/*
 * Draws an xy series as a line joining its points, with point markers on top. An isDigitalLine
 * flag is held in a notifiable property and copied into LineRenderPassData during internalUpdate.
 * The draw therefore uses the value captured at update time, not the live property. Drawing runs
 * through the series drawing manager between beginDraw and endDraw. The points, the isDigitalLine
 * flag and the closeGaps flag from the render pass data are handed to iterateLines. A theme
 * supplies the default stroke style as a weak value.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A line through the points of an xy data series, with optional point markers.
 */
public class FastLineRenderableSeries extends XyRenderableSeriesBase {

    /**
     * Built with invalidateElementCallback and a default of false, so the flag is off until it is
     * set.
     */
    protected final SmartPropertyBoolean isDigitalLineProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);

    public FastLineRenderableSeries() {
        this(new LineRenderPassData(), new CompositeHitProvider(new PointMarkerHitProvider(), new LineHitProvider()), new NearestXyPointProvider());
    }

    protected FastLineRenderableSeries(LineRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    public final boolean isDigitalLine() {
        return isDigitalLineProperty.getValue();
    }

    public final void setIsDigitalLine(boolean isDigitalLine) {
        // Stored with setStrongValue, unlike the setWeakValue used below for the theme's default
        // stroke.
        isDigitalLineProperty.setStrongValue(isDigitalLine);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // The theme's default line style is written as a weak value after the base class has
        // applied the theme.
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultLineSeriesStyle());
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        // The base update must run first; afterwards the current render pass data receives a
        // snapshot of isDigitalLine for this pass.
        super.internalUpdate(assetManager, renderPassState);
        ((LineRenderPassData) getCurrentRenderPassData()).isDigitalLine = isDigitalLine();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final float opacity = getOpacity();
        // Zero opacity returns before anything is drawn, point markers included.
        if (opacity == 0f) {
            return;
        }
        final LineRenderPassData lineRenderPassData = (LineRenderPassData) renderPassData;

        final PenStyle strokeStyle = getStrokeStyle();
        // With a null or invisible stroke the line is skipped but the markers are still drawn at
        // the end.
        if (strokeStyle != null && strokeStyle.isVisible()) {
            final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
            final IPen2D pen = assetManager.createPen(strokeStyle, opacity);
            drawingManager.beginDraw(renderContext, lineRenderPassData);

            final IPaletteProvider paletteProvider = getPaletteProvider();
            // The palette path applies only to stroke palette providers; other providers take the
            // plain pen branch.
            if (paletteProvider instanceof IStrokePaletteProvider) {
                // closeGaps comes from the render pass data, not from this class, and is passed
                // through unchanged on both branches.
                drawingManager.iterateLines(DrawingContextProvider.lineContext(), new PalettePenWrapper(assetManager, pen),
                        lineRenderPassData.xCoords, lineRenderPassData.yCoords, (IStrokePaletteProvider) paletteProvider,
                        lineRenderPassData.isDigitalLine, lineRenderPassData.closeGaps);
            } else {
                drawingManager.iterateLines(DrawingContextProvider.lineContext(), pen, lineRenderPassData.xCoords, lineRenderPassData.yCoords,
                        lineRenderPassData.isDigitalLine, lineRenderPassData.closeGaps);
            }
            drawingManager.endDraw();
        }

        // Markers come after endDraw so they are painted over the line.
        drawPointMarkers(renderContext, assetManager, lineRenderPassData.xCoords, lineRenderPassData.yCoords);
    }
}
