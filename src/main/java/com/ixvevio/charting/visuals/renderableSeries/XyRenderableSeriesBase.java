/*
 * Builds render pass data from a data series with X and Y values. isOfValidType accepts only such
 * series, and the data step casts to them. A resampler chosen by the X and Y value types then
 * writes the kept points, with their data indices, into the render pass data. internalUpdate
 * finally sets the gap mode when the data is line data. Subclasses supply the render pass data,
 * the hit and nearest point providers, and the drawing.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Base of series drawn from an X and a Y value per point (lines, mountains, columns, scatter): the
 * visible points of the data series, reduced to about one per pixel when there are more, are
 * copied into the render pass data.
 */
public abstract class XyRenderableSeriesBase extends BaseRenderableSeries {

    protected XyRenderableSeriesBase(XyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        // Each xy series starts with the default xy series info provider; a subclass can replace
        // it after this constructor returns.
        setSeriesInfoProvider(new DefaultXySeriesInfoProvider());
    }

    @Override
    protected boolean isOfValidType(IDataSeries dataSeries) {
        return dataSeries instanceof IXyDataSeriesValues;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries,
                                                ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {
        // The casts hold as long as the render pass data given to the constructor is used and the
        // data series passed isOfValidType.
        final XyRenderPassData xyRenderPassData = (XyRenderPassData) renderPassData;
        final IXyDataSeriesValues<?, ?> xyDataSeries = (IXyDataSeriesValues<?, ?>) dataSeries;

        // The factory picks the resampler from the X and Y value types of the data series.
        final IPointResampler pointResampler = pointResamplerFactory.get(xyDataSeries.getXType(), xyDataSeries.getYType());
        // Gives the visible X range and the viewport width the points are reduced to, and whether
        // the axis is a category axis.
        final ICoordinateCalculator xCoordinateCalculator = xyRenderPassData.getXCoordinateCalculator();

        // The resampler writes x, y and the data series index of every point it keeps straight
        // into the render pass data.
        pointResampler.execute(new Point2DSeries(xyRenderPassData.xValues, xyRenderPassData.yValues, xyRenderPassData.indices),
                xyDataSeries.getXValues(), xyDataSeries.getYValues(), resamplingMode, xyRenderPassData.xPointRange,
                xCoordinateCalculator.isCategoryAxisCalculator(), xyDataSeries.isDataSortedAscending(), xyDataSeries.isDataEvenlySpaced(),
                xCoordinateCalculator.getViewportDimension(), xCoordinateCalculator.getMinAsDouble(), xCoordinateCalculator.getMaxAsDouble());
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        final ISeriesRenderPassData renderPassData = getCurrentRenderPassData();
        // Only line render pass data has closeGaps; it is true only for LineDrawMode.ClosedLines,
        // and other render pass data types are left untouched.
        if (renderPassData instanceof LineRenderPassData) {
            ((LineRenderPassData) renderPassData).closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;
        }
    }
}
