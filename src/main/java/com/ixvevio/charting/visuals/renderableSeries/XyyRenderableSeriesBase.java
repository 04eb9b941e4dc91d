/*
 * Base for series whose points carry one X value and two Y values (Y and Y1).
 * internalUpdateRenderPassData fills an XyyRenderPassData in one of two ways. When the visible
 * range needs reducing to the viewport width, Y and Y1 are resampled separately into two reused
 * point series, their kept indices are merged, and X and Y are read at the merged indices.
 * Otherwise a single unreduced pass fills x, y and indices directly. In both cases Y1 is read last
 * at the final indices, so the two Y columns line up point for point.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;

public abstract class XyyRenderableSeriesBase extends BaseRenderableSeries {
	/**
	 * Scratch series for resampling Y and Y1. They are cleared after each merge, and
	 * disposeCachedData disposes their items.
	 */
	private final Point2DSeries yPointSeries = new Point2DSeries();
    private final Point2DSeries y1PointSeries = new Point2DSeries();

	protected XyyRenderableSeriesBase(XyyRenderPassData renderPassData,
			IHitProvider hitProvider,
			INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Only IXyyDataSeriesValues series are accepted, which makes the cast in
        // internalUpdateRenderPassData hold.
        return dataSeries instanceof IXyyDataSeriesValues;
    }

    @Override
    protected void disposeCachedData() {
        super.disposeCachedData();

        yPointSeries.disposeItems();
        y1PointSeries.disposeItems();
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception {
        XyyRenderPassData currentRenderPassData = (XyyRenderPassData) renderPassData;
        IXyyDataSeriesValues<?, ?> xyyDataSeries = (IXyyDataSeriesValues<?, ?>) dataSeries;

        // The resampler is chosen by the X and Y types, and the same one is also used for Y1.
        IPointResampler pointResampler = resamplerFactory.get(xyyDataSeries.getXType(), xyyDataSeries.getYType());

        IndexRange pointRange = currentRenderPassData.xPointRange;
        ICoordinateCalculator xCoordinateCalculator = currentRenderPassData.getXCoordinateCalculator();
        int viewportDimension = xCoordinateCalculator.getViewportDimension();
        boolean isCategoryCoordinateCalculator = xCoordinateCalculator.isCategoryAxisCalculator();
        double xMinAsDouble = xCoordinateCalculator.getMinAsDouble();
        double xMaxAsDouble = xCoordinateCalculator.getMaxAsDouble();

        boolean isEvenlySpaced = xyyDataSeries.isDataEvenlySpaced();
        boolean isSortedAscending = xyyDataSeries.isDataSortedAscending();

        IntegerValues indices;
        // Whether to reduce depends on the resampling mode, the visible point range and the
        // viewport size in pixels.
        if (PointResamplerUtil.requiresReduction(resamplingMode, pointRange, viewportDimension)) {


            pointResampler.execute(yPointSeries, xyyDataSeries.getXValues(), xyyDataSeries.getYValues(), resamplingMode, pointRange, isCategoryCoordinateCalculator, isSortedAscending, isEvenlySpaced, viewportDimension, xMinAsDouble, xMaxAsDouble);
            pointResampler.execute(y1PointSeries, xyyDataSeries.getXValues(), xyyDataSeries.getY1Values(), resamplingMode, pointRange, isCategoryCoordinateCalculator, isSortedAscending, isEvenlySpaced, viewportDimension, xMinAsDouble, xMaxAsDouble);
    
            indices = currentRenderPassData.indices;
            
            try
            {
                // Merging keeps the points chosen by either column. The finally block clears both
                // scratch series even if the merge throws.
                DrawingHelper.mergeIndices(yPointSeries.indices, y1PointSeries.indices, indices);
            }
            finally
            {
            	yPointSeries.clear();
            	y1PointSeries.clear();
            }

            // On a category axis the X value is the data index itself, so indices 3 and 7 become X
            // values 3.0 and 7.0.
            if (isCategoryCoordinateCalculator) {

                DoubleValues xValues = currentRenderPassData.xValues;
                int size = indices.size();

                xValues.setSize(size);

                double[] xItems = xValues.getItemsArray();
                int[] indexItems = indices.getItemsArray();

                DrawingHelper.setIntToDouble(indexItems, xItems, size);

            } else {

                // On other axes, X is read from the series at the merged indices.
                xyyDataSeries.getXValues().getDoubleValues(currentRenderPassData.xValues, indices);
            }

            xyyDataSeries.getYValues().getDoubleValues(currentRenderPassData.yValues, indices);

        } else {

            // The render pass data's own lists are wrapped in a Point2DSeries, so the unreduced
            // resampler writes x, y and indices straight into them.
            pointResampler.execute(new Point2DSeries(currentRenderPassData.xValues, currentRenderPassData.yValues, currentRenderPassData.indices), xyyDataSeries.getXValues(), xyyDataSeries.getYValues(), ResamplingMode.None, pointRange, isCategoryCoordinateCalculator, isSortedAscending, isEvenlySpaced, viewportDimension, xMinAsDouble, xMaxAsDouble);
        
            indices = currentRenderPassData.indices;
        }

        // Y1 is read at the same indices as X and Y on both paths.
        xyyDataSeries.getY1Values().getDoubleValues(currentRenderPassData.y1Values, indices);
    }
}
