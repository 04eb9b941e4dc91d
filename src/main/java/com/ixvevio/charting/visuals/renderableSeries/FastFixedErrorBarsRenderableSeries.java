/*
 * Draws error bars whose low and high errors are two fixed values for the whole series, and widens
 * the axis ranges to fit them. The errors, direction, mode, type and bar width are notifying
 * properties. internalUpdateRenderPassData copies the errors, direction, mode and type into a
 * FixedErrorBarsRenderPassData. internalUpdate computes the bar width in pixels, and
 * halfDataPointWidth in data units, from the coordinates that lie across the error direction. On
 * the axis the errors run along, the range getters move the minimum and maximum by the fixed
 * errors through applyError; on the other axis they pad by halfDataPointWidth. internalDraw passes
 * both pens to DrawingHelper.drawErrorBars.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.FixedErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultFixedErrorBarsSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ErrorBarsHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastFixedErrorBarsRenderableSeries extends XyRenderableSeriesBase {

    /**
     * Both stroke properties take the main stroke style's value at construction, and a change to
     * either one triggers invalidateElementCallback.
     */
    protected final SmartProperty<PenStyle> strokeLowStyleProperty = new NotifiableSmartProperty<>(invalidateElementCallback, strokeStyleProperty.getValue());
    protected final SmartProperty<PenStyle> strokeHighStyleProperty = new NotifiableSmartProperty<>(invalidateElementCallback, strokeStyleProperty.getValue());

    protected final SmartProperty<ErrorDirection> errorDirectionProperty = new NotifiableSmartProperty<>(invalidateElementCallback, ErrorDirection.Vertical);

    protected final SmartProperty<ErrorMode> errorModeProperty = new NotifiableSmartProperty<>(invalidateElementCallback, ErrorMode.Both);

    /**
     * This is the fraction of the per-point pixel width given to each bar, 0.8 by default.
     * internalUpdate applies it to rpd.dataPointWidthPx but not to halfDataPointWidth.
     */
    protected final SmartPropertyDouble dataPointWidthProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.8);

    protected final SmartProperty<ErrorType> errorTypeProperty = new NotifiableSmartProperty<>(invalidateElementCallback, ErrorType.Relative);

    /**
     * The fixed errors default to 0.1 each. The range getters read them live, and
     * internalUpdateRenderPassData copies them into the render pass data for drawing.
     */
    protected final SmartProperty<Double> errorHighProperty = new NotifiableSmartProperty<>(invalidateElementCallback, 0.1d);
    protected final SmartProperty<Double> errorLowProperty = new NotifiableSmartProperty<>(invalidateElementCallback, 0.1d);

    /**
     * Half of one data point's width in data units, measured across the bars. internalUpdate
     * writes it and both range getters read it. It stays 0 until the first update.
     */
    private double halfDataPointWidth;

    public FastFixedErrorBarsRenderableSeries() {
        this(new FixedErrorBarsRenderPassData(), new ErrorBarsHitProvider(), new NearestHorizontalPointProvider());
    }

    /**
     * The parameter is declared as ErrorBarsRenderPassData, but internalUpdateRenderPassData casts
     * the current data to FixedErrorBarsRenderPassData, so a subclass must pass that type.
     */
    protected FastFixedErrorBarsRenderableSeries(ErrorBarsRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        setSeriesInfoProvider(new DefaultFixedErrorBarsSeriesInfoProvider());
    }

    /**
     * Moves dataValue by the error, in the direction of the error's sign. Relative mode scales the
     * error by the value's magnitude, so dataValue 2 with error -0.1 gives 1.8, while absolute
     * mode gives 1.9. A zero error leaves the value unchanged.
     */
    private double applyError(double dataValue, double error) {

        final boolean isRelative = getErrorType() == ErrorType.Relative;
        final double errorAbsolute = Math.abs(error);
        final double computedError = isRelative ? Math.abs(error * dataValue) : errorAbsolute;

        return dataValue + Math.signum(error) * computedError;
    }

    public final double getDataPointWidth() {
        return dataPointWidthProperty.getValue();
    }

    public final ErrorDirection getErrorDirection() {
        return errorDirectionProperty.getValue();
    }

    public final double getErrorHigh() {
        return errorHighProperty.getValue();
    }

    public final double getErrorLow() {
        return errorLowProperty.getValue();
    }

    public final ErrorMode getErrorMode() {
        return errorModeProperty.getValue();
    }

    public final ErrorType getErrorType() {
        return errorTypeProperty.getValue();
    }

    public final PenStyle getStrokeHighStyle() {
        return strokeHighStyleProperty.getValue();
    }

    public final PenStyle getStrokeLowStyle() {
        return strokeLowStyleProperty.getValue();
    }

    @Override
    public IRange getXRange() {
        // The range returned by the base class is changed in place and then returned.
        final IRange xRange = super.getXRange();

        double xMin, xMax;
        if (getErrorDirection() == ErrorDirection.Horizontal) {
            final double errorLowest = getErrorLow();
            final double errorHighest = getErrorHigh();
            // The low error is negated so the minimum moves down. For example, an x range of [2,
            // 10] with both errors 0.1 becomes [1.8, 11] in Relative mode and [1.9, 10.1] in
            // absolute mode.
            xMin = applyError(xRange.getMinAsDouble(), -errorLowest);
            xMax = applyError(xRange.getMaxAsDouble(), errorHighest);
        } else {
            // For vertical bars, x is padded by half a point width on each side. For example, [0,
            // 10] with a half width of 0.5 becomes [-0.5, 10.5].
            xMin = xRange.getMinAsDouble() - halfDataPointWidth;
            xMax = xRange.getMaxAsDouble() + halfDataPointWidth;
        }
        xRange.setMinMaxDouble(xMin, xMax);

        return xRange;
    }

    @Override
    public IRange getYRange(ICoordinateCalculator xCalc, boolean isRecursive) {
        final IRange yRange = super.getYRange(xCalc, isRecursive);

        double yMin, yMax;
        // The y range mirrors the x range: vertical errors extend y through applyError in the same
        // way, and any other direction pads y by halfDataPointWidth.
        if (getErrorDirection() == ErrorDirection.Vertical) {
            final double errorLowest = getErrorLow();
            final double errorHighest = getErrorHigh();
            yMin = applyError(yRange.getMinAsDouble(), -errorLowest);
            yMax = applyError(yRange.getMaxAsDouble(), errorHighest);
        } else {
            yMin = yRange.getMinAsDouble() - halfDataPointWidth;
            yMax = yRange.getMaxAsDouble() + halfDataPointWidth;
        }
        yRange.setMinMaxDouble(yMin, yMax);

        return yRange;
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final float opacity = getOpacity();
        // Nothing is drawn, and beginDraw is never called, when opacity is zero, when either
        // stroke style is null, or when both styles are hidden.
        if (opacity == 0f) {
            return;
        }

        final PenStyle strokeHighStyle = getStrokeHighStyle();
        final PenStyle strokeLowStyle = getStrokeLowStyle();

        if (strokeHighStyle == null || strokeLowStyle == null || (!strokeHighStyle.isVisible() && !strokeLowStyle.isVisible())) {
            return;
        }

        final ErrorBarsRenderPassData rpd = (ErrorBarsRenderPassData) renderPassData;
        // Each pen is created from its style with the series opacity applied. drawErrorBars runs
        // between beginDraw and endDraw.
        final IPen2D highPen = assetManager.createPen(strokeHighStyle, opacity);
        final IPen2D lowPen = assetManager.createPen(strokeLowStyle, opacity);

        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, rpd);

        DrawingHelper.drawErrorBars(rpd, seriesDrawingManager, lowPen, highPen);

        seriesDrawingManager.endDraw();
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        final ErrorBarsRenderPassData rpd = (ErrorBarsRenderPassData) getCurrentRenderPassData();
        final ICoordinateCalculator calc; final FloatValues coords;
        // This uses the direction stored by internalUpdateRenderPassData, not the live property.
        // Horizontal bars are measured along y and vertical bars along x.
        if (rpd.errorDirection == ErrorDirection.Horizontal) {
            calc = rpd.getYCoordinateCalculator();
            coords = rpd.yCoords;
        } else {
            calc = rpd.getXCoordinateCalculator();
            coords = rpd.xCoords;
        }

        final float dataPointWidthPx =  DrawingHelper.calculateDataPointWidth(coords, calc.getViewportDimension());
        rpd.dataPointWidthPx = (float)(dataPointWidthPx * getDataPointWidth());

        // The unscaled pixel width is converted to data units by mapping both 0 and that width
        // through the calculator. For example, if 0 px maps to 0 and 20 px maps to 5, the half
        // width is 2.5, while the drawn width stored above is 20 * 0.8 = 16 px at the default
        // setting.
        final double xValue1 = calc.getDataValue(dataPointWidthPx);
        final double xValue0 = calc.getDataValue(0f);
        final double diff = Math.abs(xValue1 - xValue0);
        halfDataPointWidth = diff / 2d;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode mode, IPointResamplerFactory xFact) throws Exception {
        // The settings are copied after the base update, so the render pass data carries the
        // values current at this data update for internalUpdate and drawing.
        super.internalUpdateRenderPassData(renderPassData, dataSeries, mode, xFact);

        FixedErrorBarsRenderPassData rpd = (FixedErrorBarsRenderPassData) getCurrentRenderPassData();
        rpd.errorMode = getErrorMode();
        rpd.errorDirection = getErrorDirection();
        rpd.errorType = getErrorType();
        // The fixed errors are copied alongside direction, mode and type, so drawing uses the
        // values read at the data update, while the range getters read the properties live.
        rpd.errorHigh = getErrorHigh();
        rpd.errorLow = getErrorLow();
    }

    @Override
    protected void onStrokeStyleChanged(PenStyle oldValue, PenStyle newValue) {
        super.onStrokeStyleChanged(oldValue, newValue);
        // The low and high strokes follow every change of the main stroke through setWeakValue,
        // whereas their own setters use setStrongValue.
        strokeLowStyleProperty.setWeakValue(newValue);
        strokeHighStyleProperty.setWeakValue(newValue);
    }

    public final void setDataPointWidth(double value) {
        dataPointWidthProperty.setStrongValue(value);
    }

    public final void setErrorDirection(ErrorDirection value) {
        errorDirectionProperty.setStrongValue(value);
    }

    /**
     * Each setter stores a strong value in its notifying property, which triggers
     * invalidateElementCallback. The errors reach the render pass data only at the next
     * internalUpdateRenderPassData.
     */
    public final void setErrorHigh(double value) {
        errorHighProperty.setStrongValue(value);
    }

    public final void setErrorLow(double value) {
        errorLowProperty.setStrongValue(value);
    }

    public final void setErrorMode(ErrorMode value) {
        errorModeProperty.setStrongValue(value);
    }

    public final void setErrorType(ErrorType value) {
        errorTypeProperty.setStrongValue(value);
    }

    public final void setStrokeHighStyle(PenStyle value) {
        strokeHighStyleProperty.setStrongValue(value);
    }

    public final void setStrokeLowStyle(PenStyle value) {
        strokeLowStyleProperty.setStrongValue(value);
    }

}
