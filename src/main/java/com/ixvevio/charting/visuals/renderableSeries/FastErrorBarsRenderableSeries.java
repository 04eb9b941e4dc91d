/*
 * Draws error bars from per-point low and high values held in the render pass data, and widens the
 * axis ranges so the bars fit. Direction, mode, type and bar width are notifying properties.
 * internalUpdateRenderPassData copies the direction, mode and type into the
 * ErrorBarsRenderPassData. internalUpdate then derives a pixel bar width and halfDataPointWidth in
 * data units from the coordinates that lie across the error direction. getXRange widens x by the
 * error values when the bars are horizontal and by halfDataPointWidth otherwise, while getYRange
 * pads y only for non-vertical directions. internalDraw passes a low pen and a high pen to
 * DrawingHelper.drawErrorBars.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultErrorBarsSeriesInfoProvider;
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

public class FastErrorBarsRenderableSeries extends HlRenderableSeriesBase {

    /**
     * Both stroke properties take the main stroke style's value at construction, and a change to
     * either one triggers invalidateElementCallback.
     */
    protected final SmartProperty<PenStyle> strokeLowStyleProperty = new NotifiableSmartProperty<>(invalidateElementCallback, strokeStyleProperty.getValue());
    protected final SmartProperty<PenStyle> strokeHighStyleProperty = new NotifiableSmartProperty<>(invalidateElementCallback, strokeStyleProperty.getValue());

    protected final SmartProperty<ErrorDirection> errorDirectionProperty = new NotifiableSmartProperty<>(invalidateElementCallback, ErrorDirection.Vertical);

    protected final SmartProperty<ErrorMode> errorModeProperty = new NotifiableSmartProperty<>(invalidateElementCallback, ErrorMode.Both);

    protected final SmartProperty<ErrorType> errorTypeProperty = new NotifiableSmartProperty<>(invalidateElementCallback, ErrorType.Relative);

    /**
     * This is the fraction of the per-point pixel width given to each bar, 0.8 by default.
     * internalUpdate applies it to rpd.dataPointWidthPx but not to halfDataPointWidth.
     */
    protected final SmartPropertyDouble dataPointWidthProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.8);

    /**
     * Half of one data point's width in data units, measured along the axis that lies across the
     * bars. internalUpdate writes it and the range getters read it. It stays 0 until the first
     * update.
     */
    private double halfDataPointWidth;

    public FastErrorBarsRenderableSeries() {
        this(new ErrorBarsRenderPassData(), new ErrorBarsHitProvider(), new NearestHorizontalPointProvider());
    }

    protected FastErrorBarsRenderableSeries(ErrorBarsRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        setSeriesInfoProvider(new DefaultErrorBarsSeriesInfoProvider());
    }

    /**
     * Moves dataValue by the error, in the direction of the error's sign. In Relative mode the
     * error is a fraction of the value: dataValue 10 with error -0.1 gives 10 - 1 = 9, while
     * absolute mode gives 9.9 for the same inputs. The size ignores the sign of the value, so
     * dataValue -10 with error 0.1 gives -9. A zero error returns the value unchanged.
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
            final ErrorBarsRenderPassData rpd = (ErrorBarsRenderPassData) getCurrentRenderPassData();
            // Errors are taken from the render pass data, which exists only after a data update.
            // The low error is read at the first point and the high error at the last point.
            final double errorLowest = rpd.lowValues.get(0);
            final double errorHighest = rpd.highValues.get(rpd.pointsCount() - 1);
            // The low error is negated so that applyError moves the minimum down, while the
            // positive high error moves the maximum up.
            xMin = applyError(xRange.getMinAsDouble(), -errorLowest);
            xMax = applyError(xRange.getMaxAsDouble(), errorHighest);
        } else {
            // For vertical bars, x is padded by half a point width on each side. For example, a
            // range of [0, 10] with a half width of 0.5 becomes [-0.5, 10.5].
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
        // Any non-vertical direction pads y by halfDataPointWidth, which internalUpdate then
        // measures along y. The vertical direction returns the base y range unchanged.
        if (getErrorDirection() != ErrorDirection.Vertical) {
            yMin = yRange.getMinAsDouble() - halfDataPointWidth;
            yMax = yRange.getMaxAsDouble() + halfDataPointWidth;
            yRange.setMinMaxDouble(yMin, yMax);
        }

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

        final float dataPointWidthPx = DrawingHelper.calculateDataPointWidth(coords, calc.getViewportDimension());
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

        ErrorBarsRenderPassData rpd = (ErrorBarsRenderPassData) getCurrentRenderPassData();
        rpd.errorMode = getErrorMode();
        rpd.errorDirection = getErrorDirection();
        rpd.errorType = getErrorType();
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
