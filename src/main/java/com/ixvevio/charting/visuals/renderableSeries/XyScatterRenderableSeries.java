/*
 * Draws an xy series as point markers only, with no line between points. The public constructor
 * sets up point marker hit testing and nearest xy point lookup, and the protected one lets
 * subclasses supply their own.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Only the point markers at the points of an xy data series.
 */
public class XyScatterRenderableSeries extends XyRenderableSeriesBase {

    public XyScatterRenderableSeries() {
        this(new XyRenderPassData(), new PointMarkerHitProvider(), new NearestXyPointProvider());
    }

    protected XyScatterRenderableSeries(XyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    public int getSeriesColor() {
        // The series color is the marker's fill color when there is a marker with a fill style,
        // else the base series color.
        return getPointMarker() != null && getPointMarker().getFillStyle() != null
                ? getPointMarker().getFillStyle().getColor() : super.getSeriesColor();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        // A fully transparent series skips drawing entirely.
        if (getOpacity() == 0f) {
            return;
        }
        final XyRenderPassData xyRenderPassData = (XyRenderPassData) renderPassData;
        // Markers go at the pixel coordinates stored in the render pass data, one per kept point.
        drawPointMarkers(renderContext, assetManager, xyRenderPassData.xCoords, xyRenderPassData.yCoords);
    }
}
