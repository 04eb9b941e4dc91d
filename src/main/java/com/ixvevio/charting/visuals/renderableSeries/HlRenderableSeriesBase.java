/*
 * Base for series with an X, a Y, a high and a low value per point. Only IHlDataSeries is
 * accepted. When render pass data is prepared, X and Y are run through a point resampler with
 * resampling turned off. The resampler writes the source index of each kept point into
 * data.indices. High and low values are then read at those same indices, so every array in
 * HlRenderPassData lines up point by point. Drawing is left to subclasses.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IHlDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

/**
 * Base of series drawn from an X, a Y, a high and a low value per point (error bars).
 */
public abstract class HlRenderableSeriesBase extends BaseRenderableSeries {

    protected HlRenderableSeriesBase(HlRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected boolean isOfValidType(IDataSeries dataSeries) {
        // Any data series that is not an IHlDataSeries fails this type check.
        return dataSeries instanceof IHlDataSeries;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries,
                                                ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {
        final HlRenderPassData data = (HlRenderPassData) renderPassData;
        final IHlDataSeries<?, ?> hlDataSeries = (IHlDataSeries<?, ?>) dataSeries;
        // The resampler is chosen by the series' X and Y value types.
        final IPointResampler pointResampler = pointResamplerFactory.get(hlDataSeries.getXType(), hlDataSeries.getYType());
        // This calculator supplies the category-axis flag, the viewport dimension and the visible
        // min and max that are passed to the resampler.
        final ICoordinateCalculator xCalculator = data.getXCoordinateCalculator();

        // High and low have to stay with their point, so no point is dropped.
        pointResampler.execute(new Point2DSeries(data.xValues, data.yValues, data.indices), hlDataSeries.getXValues(), hlDataSeries.getYValues(),
                ResamplingMode.None, data.xPointRange, xCalculator.isCategoryAxisCalculator(), hlDataSeries.isDataSortedAscending(),
                hlDataSeries.isDataEvenlySpaced(), xCalculator.getViewportDimension(), xCalculator.getMinAsDouble(), xCalculator.getMaxAsDouble());

        // Must follow execute, which fills data.indices: with indices [3, 4, 5], highValues[0] is
        // the high of source point 3, matching xValues[0].
        hlDataSeries.getHighValues().getDoubleValues(data.highValues, data.indices);
        hlDataSeries.getLowValues().getDoubleValues(data.lowValues, data.indices);
    }
}
