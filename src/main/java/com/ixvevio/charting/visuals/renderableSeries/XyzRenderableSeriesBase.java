/*
 * Fills xyz render pass data from a data series with X, Y and Z values, for series drawn as
 * bubbles. X and Y go through a point resampler with resampling turned off, which also records the
 * data index of each kept point. Z is then read at those same indices, so each Z value matches its
 * X and Y. A private provider creates series info and tooltips that include Z.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyzDataSeries;
import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyzRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfoProviderBase;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.XyzSeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.XyzSeriesTooltip;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

/**
 * Base of series drawn from an X, a Y and a Z value per point (bubbles).
 */
public abstract class XyzRenderableSeriesBase extends BaseRenderableSeries {

    protected XyzRenderableSeriesBase(XyzRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        // Installs the xyz provider below, so series info and tooltips carry the Z value.
        setSeriesInfoProvider(new XyzSeriesInfoProvider());
    }

    @Override
    protected boolean isOfValidType(IDataSeries dataSeries) {
        // Only xyz data series are accepted, since the data step reads Z values that a plain xy
        // series does not have.
        return dataSeries instanceof IXyzDataSeries;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries,
                                                ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {
        final XyzRenderPassData data = (XyzRenderPassData) renderPassData;
        final IXyzDataSeries<?, ?, ?> xyzDataSeries = (IXyzDataSeries<?, ?, ?>) dataSeries;
        // The resampler is chosen by the X and Y types only; Z never goes through it.
        final IPointResampler pointResampler = pointResamplerFactory.get(xyzDataSeries.getXType(), xyzDataSeries.getYType());
        final ICoordinateCalculator xCalculator = data.getXCoordinateCalculator();

        // Every bubble is kept: dropping one would lose its size.
        pointResampler.execute(new Point2DSeries(data.xValues, data.yValues, data.indices), xyzDataSeries.getXValues(), xyzDataSeries.getYValues(),
                ResamplingMode.None, data.xPointRange, xCalculator.isCategoryAxisCalculator(), xyzDataSeries.isDataSortedAscending(),
                xyzDataSeries.isDataEvenlySpaced(), xCalculator.getViewportDimension(), xCalculator.getMinAsDouble(), xCalculator.getMaxAsDouble());

        // Reads Z at exactly the indices the resampler kept, in the same order, so entry i of
        // zValues belongs to the point at entry i of xValues and yValues.
        xyzDataSeries.getZValues().getDoubleValues(data.zValues, data.indices);
    }

    /**
     * Series info and tooltips showing the Z value too.
     */
    private static final class XyzSeriesInfoProvider extends SeriesInfoProviderBase<XyzRenderableSeriesBase, XyzSeriesInfo<XyzRenderableSeriesBase>> {
        XyzSeriesInfoProvider() {
            super(XyzRenderableSeriesBase.class);
        }

        @Override
        protected XyzSeriesInfo<XyzRenderableSeriesBase> getSeriesInfoInternal() {
            // Each call creates a new series info object around the series this provider belongs
            // to.
            return new XyzSeriesInfo<>(renderableSeries);
        }

        @Override
        protected ISeriesTooltip getSeriesTooltipInternal(Context context, XyzSeriesInfo<XyzRenderableSeriesBase> seriesInfo, Class<?> modifierType) {
            final XyzSeriesTooltip tooltip = new XyzSeriesTooltip(context, seriesInfo);
            // A CursorModifier, matched by exact class, gets the tooltip wrapped for the cursor;
            // any other modifier type gets the plain xyz tooltip.
            return modifierType == CursorModifier.class ? new CursorTooltipWrapper(tooltip) : tooltip;
        }
    }
}
