/*
 * Base for series that draw one open-high-low-close bar per data point. It holds up and down
 * stroke styles and a relative bar width as properties that invalidate the element when changed.
 * It fills an OhlcRenderPassData from an OHLC data series. When the visible range needs reducing,
 * highs are resampled with Max and lows with Min into two scratch point series, whose index lists
 * are merged and then used to gather every value column. Otherwise one unreduced pass over the
 * highs fills x, high and indices directly, and after the base update the bar pixel width is
 * derived from the x coordinates for drawAsLines and subclasses.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultOhlcSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

public abstract class OhlcRenderableSeriesBase extends BaseRenderableSeries {

    protected final SmartProperty<PenStyle> strokeUpStyleProperty;
    protected final SmartProperty<PenStyle> strokeDownStyleProperty;
    /**
     * Fraction of the per-point pixel width a bar occupies, starting at 0.8. internalUpdate
     * multiplies it into dataPointWidthPx, and getXRange uses it to widen the x range.
     */
    protected final SmartPropertyDouble dataPointWidthProperty;

    /**
     * Scratch buffers used only on the reduction path. They are cleared as soon as their indices
     * are merged, and their items are released in disposeCachedData.
     */
    private final Point2DSeries lowPoints;
    private final Point2DSeries highPoints;

    protected OhlcRenderableSeriesBase(OhlcRenderPassData renderPassData, IHitProvider hitProvider,
                                       INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);

        strokeUpStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElementCallback,
                SolidPenStyle.DEFAULT_PEN_STYLE);
        strokeDownStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElementCallback,
                SolidPenStyle.DEFAULT_PEN_STYLE);
        dataPointWidthProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback,
                0.8);

        lowPoints = new Point2DSeries();
        highPoints = new Point2DSeries();

        setSeriesInfoProvider(new DefaultOhlcSeriesInfoProvider());
    }

    public final double getDataPointWidth() {
        return dataPointWidthProperty.getValue();
    }

    public final void setDataPointWidth(double value) {
        // Written as a strong value, unlike the weak values that applyThemeProvider writes for the
        // stroke styles.
        dataPointWidthProperty.setStrongValue(value);
    }

    public final PenStyle getStrokeDownStyle() {
        return strokeDownStyleProperty.getValue();
    }

    public final void setStrokeDownStyle(PenStyle value) {
        strokeDownStyleProperty.setStrongValue(value);
    }

    public final PenStyle getStrokeUpStyle() {
        return strokeUpStyleProperty.getValue();
    }

    public final void setStrokeUpStyle(PenStyle value) {
        strokeUpStyleProperty.setStrongValue(value);
    }

    @Override
    public int getSeriesColor() {
        PenStyle strokeUpStyle = getStrokeUpStyle();
        // The up stroke colour stands for the whole series, and -1 is returned when no up style is
        // set.
        return strokeUpStyle != null ? strokeUpStyle.getColor() : -1;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // Theme defaults go in as weak values, in contrast to the strong values that the setters
        // use.
        strokeDownStyleProperty.setWeakValue(themeProvider.getDefaultCandleStrokeDownStyle());
        strokeUpStyleProperty.setWeakValue(themeProvider.getDefaultCandleStrokeUpStyle());
    }

    @Override
    protected void disposeCachedData() {
        super.disposeCachedData();
        // Releases the scratch buffers' items together with the base class's cached data.
        lowPoints.disposeItems();
        highPoints.disposeItems();
    }

    protected final void drawAsLines(IAssetManager2D assetManager, ISeriesDrawingManager drawingManager,
                                     OhlcRenderPassData passData) {
        PenStyle strokeUpStyle = getStrokeUpStyle();
        PenStyle strokeDownStyle = getStrokeDownStyle();
        // Nothing is drawn unless both styles are set and at least one of them is visible. A pen
        // is still created for a style that is invisible.
        if (strokeUpStyle != null && strokeDownStyle != null && (strokeUpStyle.isVisible() || strokeDownStyle.isVisible())) {
            IPen2D upPen = assetManager.createPen(strokeUpStyle);
            IPen2D downPen = assetManager.createPen(strokeDownStyle);

            IDrawingContext drawingContext = DrawingContextProvider.getLineContext();
            IPaletteProvider paletteProvider = getPaletteProvider();
            // With a palette, the pens go to a CandlestickStrokePainter (the down pen twice) along
            // with the palette cast to IStrokePaletteProvider. Without a palette, the two pens are
            // passed straight to the drawing manager.
            if (paletteProvider != null) {
                final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
                CandlestickStrokePainter dashPainter = new CandlestickStrokePainter(assetManager, upPen, downPen, downPen);
                drawingManager.iterateCandlesticksAsLines(drawingContext, dashPainter, passData.xCoords, passData.highCoords, passData.lowCoords,
                        passData.openValues, passData.closeValues, strokePaletteProvider);
            } else {
                drawingManager.iterateCandlesticksAsLines(drawingContext, upPen, downPen, passData.xCoords, passData.highCoords, passData.lowCoords,
                        passData.openValues, passData.closeValues);
            }
        }
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Only series exposing OHLC values are accepted, and that is what lets the casts in
        // internalUpdateRenderPassData hold.
        return dataSeries instanceof IOhlcDataSeriesValues;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries,
                                                ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {
        OhlcRenderPassData passData = (OhlcRenderPassData) renderPassData;
        IOhlcDataSeriesValues<?, ?> ohlcDataSeries = (IOhlcDataSeriesValues<?, ?>) dataSeries;

        // One resampler, chosen by the series' x and y types, serves both the high pass and the
        // low pass.
        IPointResampler pointResampler = pointResamplerFactory.get(ohlcDataSeries.getXType(), ohlcDataSeries.getYType());
        IndexRange xPointRange = passData.xPointRange;

        ICoordinateCalculator xCoordinateCalculator = passData.getXCoordinateCalculator();
        int viewportDimension = xCoordinateCalculator.getViewportDimension();
        boolean isCategoryCoordinateCalculator = xCoordinateCalculator.isCategoryAxisCalculator();
        double minAsDouble = xCoordinateCalculator.getMinAsDouble();
        double maxAsDouble = xCoordinateCalculator.getMaxAsDouble();
        boolean dataEvenlySpaced = ohlcDataSeries.isDataEvenlySpaced();
        boolean isSorted = ohlcDataSeries.isDataSortedAscending();

        // Whether to reduce is decided from the resampling mode, the visible index range and the
        // viewport size.
        if (PointResamplerUtil.requiresReduction(resamplingMode, xPointRange, viewportDimension)) {
            // Highs are reduced with Max and lows with Min, so each pass keeps the extreme values
            // of its own column.
            pointResampler.execute(highPoints, ohlcDataSeries.getXValues(), ohlcDataSeries.getHighValues(), ResamplingMode.Max,
                    xPointRange, isCategoryCoordinateCalculator, isSorted, dataEvenlySpaced, viewportDimension,
                    minAsDouble, maxAsDouble);

            pointResampler.execute(lowPoints, ohlcDataSeries.getXValues(), ohlcDataSeries.getLowValues(), ResamplingMode.Min,
                    xPointRange, isCategoryCoordinateCalculator, isSorted, dataEvenlySpaced, viewportDimension,
                    minAsDouble, maxAsDouble);

            IntegerValues indexMap = passData.indices;
            try {
                // Merges the two index lists into passData.indices, which then drives every column
                // copy below. The finally block empties the scratch buffers even if the merge
                // throws.
                DrawingHelper.mergeIndices(lowPoints.indices, highPoints.indices, indexMap);
            } finally {
                lowPoints.clear();
                highPoints.clear();
            }

            // On a category axis the x values are the merged indices converted to doubles. For
            // example, indices 0, 3, 7 become x values 0.0, 3.0, 7.0.
            if (isCategoryCoordinateCalculator) {
                DoubleValues xValues = passData.xValues;
                int size = indexMap.size();
                // Sized first so that the raw-array copy below fills exactly size items.
                xValues.setSize(size);

                DrawingHelper.setIntToDouble(indexMap.getItemsArray(), xValues.getItemsArray(), size);
            } else {
                ohlcDataSeries.getXValues().getDoubleValues(passData.xValues, indexMap);
            }

            ohlcDataSeries.getOpenValues().getDoubleValues(passData.openValues, indexMap);
            ohlcDataSeries.getCloseValues().getDoubleValues(passData.closeValues, indexMap);
            ohlcDataSeries.getLowValues().getDoubleValues(passData.lowValues, indexMap);
            ohlcDataSeries.getHighValues().getDoubleValues(passData.highValues, indexMap);
        } else {
            // Without reduction, a Point2DSeries wrapping the pass data's x, high and index
            // buffers receives the resampler output directly, so highs need no separate copy.
            // Open, close and low then follow the resulting indices.
            pointResampler.execute(new Point2DSeries(passData.xValues, passData.highValues, passData.indices),
                    ohlcDataSeries.getXValues(), ohlcDataSeries.getHighValues(), ResamplingMode.None,
                    xPointRange, isCategoryCoordinateCalculator, isSorted, dataEvenlySpaced, viewportDimension,
                    minAsDouble, maxAsDouble);

            IntegerValues indexMap = passData.indices;
            ohlcDataSeries.getOpenValues().getDoubleValues(passData.openValues, indexMap);
            ohlcDataSeries.getCloseValues().getDoubleValues(passData.closeValues, indexMap);
            ohlcDataSeries.getLowValues().getDoubleValues(passData.lowValues, indexMap);
        }
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        OhlcRenderPassData renderPassData = (OhlcRenderPassData) getCurrentRenderPassData();
        // Bar sizing uses the current pass data's x coordinates and the viewport width of its x
        // calculator.
        ICoordinateCalculator xCoordinateCalculator = renderPassData.getXCoordinateCalculator();

        double dataPointWidth = getDataPointWidth();
        double pixelWidth = DrawingHelper.calculateDataPointWidth(renderPassData.xCoords, xCoordinateCalculator.getViewportDimension());

        // For example, with 10 px available per point and a width fraction of 0.8, each bar is
        // drawn 8 px wide.
        renderPassData.dataPointWidthPx = (float) (pixelWidth * dataPointWidth);
    }

    @Override
    public IRange getXRange() {
        // The base range, the point count and the width fraction go to expandRangeForDataPoints,
        // and the same range object is returned.
        IRange xRange = super.getXRange();
        int count = getDataSeries().getCount();
        DrawingHelper.expandRangeForDataPoints(xRange, count, getDataPointWidth());
        return xRange;
    }
}
