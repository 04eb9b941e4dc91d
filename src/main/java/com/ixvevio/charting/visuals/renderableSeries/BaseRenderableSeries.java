/*
 * Abstract base for a chart series that turns an attached data series into cached render pass
 * data, draws that cache and answers hit tests against it. A render cycle calls
 * updateRenderPassData first, which rebuilds the cache under its write lock only when the data,
 * the viewport size, a coordinate calculator or an explicit invalidation requires it. It then
 * calls update, then onDraw, which reads the cache under its read lock and hands it to the
 * subclass's internalDraw. Subclasses supply the data type check, the conversion into render pass
 * data and the drawing through the abstract methods. Data series notifications set a volatile flag
 * and request a redraw, and the flag is consumed on the next rebuild. Attached helpers (hit and
 * nearest point providers, palette, point marker, series info, transformation) follow the series
 * through attachTo and detach.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeriesCore;
import com.ixvevio.charting.model.dataSeries.IDataSeriesObserver;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.transformation.IRenderPassDataTransformation;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.NativePointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

import java.util.Objects;

/*
 * Base for all renderable series
 */
public abstract class BaseRenderableSeries extends RenderableSeriesCore implements IRenderableSeries, IIxveVioSurfaceProvider, IDataSeriesObserver
{
    /**
     * Log tag used when an invalidation request is dropped while the series is suspended.
     */
    protected static final String TAG = "RenderableSeries";

    /**
     * Cache of pixel-ready data built by updateRenderPassData and read by onDraw and both hit
     * tests; each of these goes through the cache's own read/write lock, and the instance is fixed
     * for the life of the series.
     */
    private final ISeriesRenderPassData renderPassData;

    /**
     * Refines a hit result after the nearest point is found; attached and detached along with the
     * series.
     */
    private final IHitProvider hitProvider;
    /**
     * Finds the data point nearest a touch position within the cached render pass data.
     */
    private final INearestPointProvider nearestPointProvider;

    /**
     * Listener that turns a property change into a forced rebuild of the render pass data, rather
     * than only a redraw.
     */
    protected static class InvalidateRenderPassDataCallback implements IPropertyChangeListener
    {
        private final BaseRenderableSeries series;

        InvalidateRenderPassDataCallback(BaseRenderableSeries series)
        {
            this.series= series;
        }

        @Override
        public void onPropertyChanged()
        {
            // Sets the invalidation flag and requests a redraw; the rebuild itself happens in the
            // next updateRenderPassData.
            series.invalidateRenderPassData();
        }
    }

    /**
     * Surface this series is attached to; null before attachTo and after detach, in which case
     * invalidation requests go nowhere and getContext returns null.
     */
    private IIxveVioSurface parentSurface;

    /**
     * Axes used in the last rebuild; compared by reference in updateRenderPassData to tell when
     * the series moved to another axis, and cleared by disposeCachedData.
     */
    private IAxis xAxis;
    private IAxis yAxis;

    protected final InvalidateRenderPassDataCallback invalidateRenderPassDataCallback = new InvalidateRenderPassDataCallback(this);
    /**
     * Resampling mode handed to internalUpdateRenderPassData; defaults to Auto.
     */
    protected final SmartProperty<ResamplingMode> resamplingModeProperty = new NotifiableSmartProperty<ResamplingMode>(invalidateElementCallback, ResamplingMode.Auto);
    /**
     * How NaN values are drawn; defaults to gaps.
     */
    protected final SmartProperty<LineDrawMode> drawNaNAsProperty = new NotifiableSmartProperty<LineDrawMode>(invalidateElementCallback, LineDrawMode.Gaps);

    /**
     * Data value of the baseline, turned into a pixel position by getYZeroCoord.
     */
    protected final SmartPropertyDouble zeroLineYProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback, 0);
    /**
     * Unlike the other properties, a stroke change first runs the onStrokeStyleChanged hook with
     * the old and new pens, then invalidates.
     */
    protected final SmartProperty<PenStyle> strokeStyleProperty = new ObservableSmartProperty<PenStyle>(
            (oldValue, newValue) -> notifyStrokeStyleChanged(oldValue, newValue),
            SolidPenStyle.DEFAULT_PEN_STYLE);

    /**
     * Both axis ids start as the same value, DefaultAxisId; changing either invalidates the
     * element.
     */
    protected final SmartProperty<String> xAxisIdProperty = new NotifiableSmartProperty<String>(invalidateElementCallback, "DefaultAxisId");
    protected final SmartProperty<String> yAxisIdProperty = new NotifiableSmartProperty<String>(invalidateElementCallback, "DefaultAxisId");

    /**
     * When true, onDraw clips drawing to the rectangle computed by setClipRect; off by default.
     */
    protected final SmartPropertyBoolean clipToBoundsProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);

    /**
     * Reused for each clipped draw so onDraw allocates no Rect per frame.
     */
    private final Rect clipRect = new Rect();

    /**
     * Optional helpers; each setter detaches the old helper and attaches the new one, and attachTo
     * and detach carry them along with the series.
     */
    private IPaletteProvider paletteProvider;
    private IPointMarker pointMarker;
    private ISeriesInfoProvider seriesInfoProvider;
    private IRenderPassDataTransformation renderPassDataTransformation;

    /**
     * Source of the plotted values; this series is registered as its observer while it is
     * assigned.
     */
    private IDataSeries dataSeries;
    /**
     * Set by the license validator in the constructor and in attachTo; onDraw draws nothing while
     * it is false.
     */
    private boolean isLicensed2D;
    /**
     * Raised by setDataSeries and by data series notifications, cleared at the start of a rebuild;
     * volatile so a write from another thread is seen by the render pass.
     */
    private volatile boolean dataSeriesChanged;
    /**
     * Raised by invalidateRenderPassData and cleared when updateRenderPassData leaves its locked
     * section, forcing one rebuild even when data and viewport are unchanged.
     */
    private volatile boolean renderPassDataInvalidated;

    /**
     * Runs the subclass hook before invalidating, so the redraw already sees any state the hook
     * derives from the new pen.
     */
    private void notifyStrokeStyleChanged(PenStyle oldValue, PenStyle newValue)
    {
        onStrokeStyleChanged(oldValue, newValue);
        invalidateElement();
    }

    @Override
    public final void hitTest(HitTestInfo hitTestResult, float mouseX, float mouseY)
    {
        // Default hit radius of 10 pixels.
        hitTest(hitTestResult, mouseX, mouseY, 10f);
    }

    /**
     * Fills hitTestResult with the point nearest the touch within hitTestRadius; the result is
     * cleared first, so a series with no data series or an invalid cache reports no hit.
     */
    @Override
    public final void hitTest(HitTestInfo hitTestResult, float mouseX, float mouseY, float hitTestRadius)
    {
        Guard.notNull(hitTestResult, "hitTestResult");

        hitTestResult.clear();

        if (dataSeries == null)
        {
            return;
        }

        // Both read locks are held for the whole search; the data series lock is taken first and
        // released last.
        final IReadWriteLock dataSeriesLock = dataSeries.getLock();
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();

        dataSeriesLock.readLock();
        renderPassDataLock.readLock();

        try
        {
            if (renderPassData.isValid())
            {
                // On a vertical chart the X axis runs vertically, so the screen coordinates are
                // swapped: mouseY goes into the X slot of the search.
                if (renderPassData.isVerticalChart())
                {
                    nearestPointProvider.setNearestPoint2D(hitTestResult, mouseY, mouseX, hitTestRadius);
                }
                else
                {
                    nearestPointProvider.setNearestPoint2D(hitTestResult, mouseX, mouseY, hitTestRadius);
                }

                // The hit provider only refines a result in which a point was found.
                if (!hitTestResult.isEmpty())
                {
                    hitProvider.update2D(hitTestResult);
                }

                // Links the result back to this series only when the providers marked it as a hit.
                hitTestResult.hitRenderableSeries = hitTestResult.isHit ? this : null;
            }
        }
        finally
        {
            renderPassDataLock.readUnlock();
            dataSeriesLock.readUnlock();
        }
    }

    /**
     * Takes the cache and both hit helpers from the subclass, registers this series under
     * IRenderableSeries in its own service container and checks the license so isLicensed2D is set
     * before the first draw.
     */
    protected BaseRenderableSeries(
            ISeriesRenderPassData renderPassData,
            IHitProvider hitProvider,
            INearestPointProvider nearestPointProvider)
    {
        this.renderPassData = renderPassData;

        this.hitProvider = hitProvider;
        this.nearestPointProvider = nearestPointProvider;

        services.registerService(IRenderableSeries.class, this);
        new RenderableSeriesLicenseValidator().validate(this);
    }

    /**
     * Hook for subclasses to take their styling from the surface theme; empty here.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
    }

    /**
     * Order of steps: the base attach runs first, then the parent surface is read, the license is
     * checked again, the theme is applied, each helper is attached, and finally the cache and
     * remembered axes are discarded.
     */
    @Override
    public void attachTo(IServiceContainer parentServices)
    {
        super.attachTo(parentServices);

        this.parentSurface = parentServices.getService(IIxveVioSurface.class);
        new RenderableSeriesLicenseValidator().validate(this);

        // This assumes parentServices provides an IIxveVioSurface. A null surface would fail
        // here.
        IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());

        // When no provider exists for the surface's theme, no theme is applied and the current
        // styling stays.
        if (themeProvider != null)
        {
            applyThemeProvider(themeProvider);
        }

        AttachableHelper.tryAttachTo(this, hitProvider);
        AttachableHelper.tryAttachTo(this, nearestPointProvider);
        AttachableHelper.tryAttachTo(this, paletteProvider);
        AttachableHelper.tryAttachTo(this, pointMarker);
        AttachableHelper.tryAttachTo(this, seriesInfoProvider);
        AttachableHelper.tryAttachTo(this, renderPassDataTransformation);

        disposeCachedData();
    }

    /**
     * Mirrors attachTo in reverse: helpers first, then the surface reference, then the base
     * detach, and the cache is discarded last.
     */
    @Override
    public void detach()
    {
        AttachableHelper.tryDetachFrom(this, renderPassDataTransformation);
        AttachableHelper.tryDetachFrom(this, paletteProvider);
        AttachableHelper.tryDetachFrom(this, pointMarker);
        AttachableHelper.tryDetachFrom(this, seriesInfoProvider);
        AttachableHelper.tryDetachFrom(this, nearestPointProvider);
        AttachableHelper.tryDetachFrom(this, hitProvider);

        this.parentSurface = null;

        super.detach();

        disposeCachedData();
    }

    /**
     * Frees the cache under its write lock, so no draw or hit test holding the read lock sees it
     * mid-dispose, then forgets both axes; with xAxis and yAxis null, the next rebuild treats any
     * axes as new and notifies them of a data range change.
     */
    protected void disposeCachedData()
    {
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();
        renderPassDataLock.writeLock();
        try
        {
            renderPassData.dispose();
        }
        finally
        {
            renderPassDataLock.writeUnlock();
        }

        xAxis = null;
        yAxis = null;
    }

    /**
     * Draws the point marker at each pixel coordinate pair and does nothing when no marker is set;
     * drawing runs through the ISeriesDrawingManager service between beginDraw and endDraw, using
     * the series opacity.
     */
    protected final void drawPointMarkers(IRenderContext2D renderContext, IAssetManager2D assetManager, FloatValues xCoords, FloatValues yCoords)
    {
        IPointMarker pointMarker = this.getPointMarker();

        if (pointMarker != null)
        {
            IPaletteProvider pointMarkerPaletteProvider = this.getPaletteProvider();

            IDrawingContext drawingContext = DrawingContextProvider.createDrawingContext(assetManager, pointMarker, this.getOpacity());

            ISeriesDrawingManager drawingManager = this.getServices().getService(ISeriesDrawingManager.class);
            PenStyle strokeStyle = pointMarker.getStrokeStyle();
            BrushStyle fillStyle = pointMarker.getFillStyle();

            PointMarkerDrawer pointMarkerDrawer = new PointMarkerDrawer(fillStyle, strokeStyle);

            drawingManager.beginDraw(renderContext, this.renderPassData);

            // A palette provider colors markers only when it also implements
            // IPointMarkerPaletteProvider; any other provider, or none, draws each marker with the
            // marker's own fill and stroke.
            if (pointMarkerPaletteProvider instanceof IPointMarkerPaletteProvider)
            {
                PalettePointMarkerDrawer palettePointMarkerDrawerWrapperMethod = new PalettePointMarkerDrawer(pointMarkerDrawer);

                IPointMarkerPaletteProvider iPointMarkerPaletteProvider = (IPointMarkerPaletteProvider)pointMarkerPaletteProvider;
                drawingManager.iteratePoints(drawingContext, palettePointMarkerDrawerWrapperMethod, xCoords, yCoords, iPointMarkerPaletteProvider);
            }
            else
            {
                drawingManager.iteratePoints(drawingContext, pointMarkerDrawer, xCoords, yCoords);
            }

            drawingManager.endDraw();
        }
    }

    public final boolean getClipToBounds()
    {
        return clipToBoundsProperty.getValue();
    }

    @Override
    public final Context getContext()
    {
        return parentSurface != null ? parentSurface.getContext() : null;
    }

    @Override
    public final ISeriesRenderPassData getCurrentRenderPassData()
    {
        return renderPassData;
    }

    @Override
    public final IDataSeries getDataSeries()
    {
        return dataSeries;
    }

    @Override
    public final IReadWriteLock getDataSeriesLock()
    {
        // Requires an assigned data series.
        return dataSeries.getLock();
    }

    public final LineDrawMode getDrawNaNAs()
    {
        return drawNaNAsProperty.getValue();
    }

    @Override
    public final IPaletteProvider getPaletteProvider()
    {
        return paletteProvider;
    }

    @Override
    public final IIxveVioSurface getParentSurface()
    {
        return parentSurface;
    }

    @Override
    public final IPointMarker getPointMarker()
    {
        return pointMarker;
    }

    @Override
    public final IReadWriteLock getRenderPassDataLock()
    {
        return renderPassData.getLock();
    }

    @Override
    public final IRenderPassDataTransformation getRenderPassDataTransformation()
    {
        return renderPassDataTransformation;
    }

    @Override
    public final ResamplingMode getResamplingMode()
    {
        return resamplingModeProperty.getValue();
    }

    /**
     * Color of the stroke pen, or white when no stroke style is set; subclasses may override it.
     */
    @Override
    public int getSeriesColor()
    {
        PenStyle strokeStyle = getStrokeStyle();
        return (strokeStyle != null) ? strokeStyle.getColor() : Color.WHITE;
    }

    @Override
    public final ISeriesInfoProvider getSeriesInfoProvider()
    {
        return this.seriesInfoProvider;
    }

    @Override
    public final PenStyle getStrokeStyle()
    {
        return strokeStyleProperty.getValue();
    }

    @Override
    public final IAxis getXAxis()
    {
        return xAxis;
    }

    @Override
    public final String getXAxisId()
    {
        return xAxisIdProperty.getValue();
    }

    /**
     * Both ranges come straight from the data series, so one must be assigned; the Y range is
     * computed by the data series from the X coordinate calculator and the validate flag.
     */
    @Override
    public IRange getXRange()
    {
        return getDataSeries().getXRange();
    }

    @Override
    public final IAxis getYAxis()
    {
        return yAxis;
    }

    @Override
    public final String getYAxisId()
    {
        return yAxisIdProperty.getValue();
    }

    @Override
    public IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean validate)
    {
        return getDataSeries().getWindowedYRange(xCoordinateCalculator, validate);
    }

    /**
     * Pixel position of the baseline; for example, with zeroLineY 0 and a linear Y axis from -10
     * to 10 over 200 pixels drawn top-down, the result is 100.
     */
    protected float getYZeroCoord(ICoordinateCalculator yCoordinateCalculator)
    {
        return yCoordinateCalculator.getCoordinate(this.getZeroLineY());
    }

    public final double getZeroLineY()
    {
        return zeroLineYProperty.getValue();
    }

    @Override
    public final boolean hasDataSeries()
    {
        return dataSeries != null;
    }

    /**
     * Called from onDraw only when the cache is valid, while its read lock is held and, with
     * clipping on, inside the clip.
     */
    protected abstract void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData);

    /**
     * Runs from update only when the cache is valid; the base version refreshes the palette
     * provider, so an override that skips it leaves the palette unrefreshed.
     */
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        if (paletteProvider != null)
        {
            paletteProvider.update();
        }
    }

    /**
     * Fills renderPassData from the data series; called with the cache write lock held, between
     * onBeginDataUpdate and onEndDataUpdate. An exception thrown here is logged and leaves the
     * cache cleared.
     */
    protected abstract void internalUpdateRenderPassData(
            ISeriesRenderPassData renderPassData,
            IDataSeries<?, ?> dataSeries,
            ResamplingMode resamplingMode,
            IPointResamplerFactory pointResamplerFactory) throws Exception;

    /**
     * Asks the parent surface for a redraw; while suspended the request is logged and dropped, and
     * with no parent surface nothing happens.
     */
    @Override
    public void invalidateElement()
    {
        if (!getIsSuspended())
        {
            if (parentSurface != null)
            {
                parentSurface.invalidateElement();
            }
        }
        else
        {
            IxveVioDebugLogger.instance().writeLine(TAG, "IsSuspended=true. Ignoring InvalidateElement() call");
        }
    }

    @Override
    public final void invalidateRenderPassData()
    {
        // The flag is set before the redraw request so the pass that follows already sees it.
        renderPassDataInvalidated = true;
        invalidateElement();
    }

    /**
     * Lets each subclass reject data series of the wrong type; setDataSeries throws when this
     * returns false.
     */
    protected abstract boolean isOfValidType(IDataSeries dataSeries);

    /**
     * A rebuild is needed after a data change, an explicit invalidation, a viewport of another
     * size, or a different coordinate calculator. Calculators are compared by reference, so a new
     * calculator object forces a rebuild even if it maps the same way; sizes are compared with
     * equals.
     */
    protected boolean isUpdateOfRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize)
    {
        return dataSeriesChanged ||
                renderPassDataInvalidated ||
                !Objects.equals(renderPassData.getViewportSize(), viewportSize) ||
                renderPassData.getXCoordinateCalculator() != xCoordinateCalculator ||
                renderPassData.getYCoordinateCalculator() != yCoordinateCalculator;
    }

    /**
     * Drawable only when the cache is valid and the series still has a visible data series with
     * values.
     */
    @Override
    public boolean isValidForDrawing()
    {
        return renderPassData.isValid() && this.isValidForUpdate();
    }

    /**
     * Requires an assigned data series that has values, and a visible series.
     */
    @Override
    public boolean isValidForUpdate()
    {
        return hasDataSeries() && dataSeries.getHasValues() && getIsVisible();
    }

    /**
     * Only raises the flag and requests a redraw; the cache is rebuilt later, in
     * updateRenderPassData.
     */
    @Override
    public void onDataSeriesChanged(IDataSeriesCore dataSeries, int dataSeriesCase)
    {
        dataSeriesChanged = true;
        invalidateElement();
    }

    /**
     * Draws from the cache under its read lock, and only when the cache is valid, the series is
     * not suspended and the license check passed.
     */
    @Override
    public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager)
    {
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();

        renderPassDataLock.readLock();

        try
        {
            if (isValidForDrawing() && !getIsSuspended() && isLicensed2D)
            {
                // The transformation runs before each draw, on the already built cache.
                if (renderPassDataTransformation != null)
                {
                    renderPassDataTransformation.transform();
                }

                // With clipping on, the canvas state is saved and restored in a finally block, so
                // the clip does not carry into later drawing even if internalDraw throws.
                if (getClipToBounds())
                {
                    renderContext.save();

                    try
                    {
                        setClipRect(clipRect);
                        renderContext.setClipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);

                        internalDraw(renderContext, assetManager, renderPassData);
                    }
                    finally
                    {
                        renderContext.restore();
                    }
                }
                else
                {
                    internalDraw(renderContext, assetManager, renderPassData);
                }
            }
        }
        finally
        {
            renderPassDataLock.readUnlock();
        }
    }

    /**
     * Forwards render surface changes to the point marker, which is used here as an
     * IRenderSurfaceChangedListener.
     */
    @Override
    public void onRenderSurfaceChanged()
    {
        IRenderSurfaceChangedListener pointMarkerRenderSurfaceListener = this.pointMarker;

        if (pointMarkerRenderSurfaceListener != null)
        {
            pointMarkerRenderSurfaceListener.onRenderSurfaceChanged();
        }
    }

    /**
     * Empty hook, called before invalidation whenever the stroke style changes.
     */
    protected void onStrokeStyleChanged(PenStyle oldValue, PenStyle newValue) { }

    /**
     * Builds the viewport rectangle from each calculator's offset and dimension; for example, an X
     * calculator with offset 20 and dimension 300 gives left 20 and right 320. On a vertical chart
     * the Y calculator supplies left and right and the X calculator top and bottom.
     */
    protected void setClipRect(Rect rect)
    {
        final ICoordinateCalculator xCalculator = renderPassData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalculator = renderPassData.getYCoordinateCalculator();

        if(renderPassData.isVerticalChart())
        {
            rect.left = yCalculator.getCoordinatesOffset();
            rect.right = rect.left + yCalculator.getViewportDimension();

            rect.top = xCalculator.getCoordinatesOffset();
            rect.bottom = rect.top + xCalculator.getViewportDimension();
        }
        else
        {
            rect.left = xCalculator.getCoordinatesOffset();
            rect.right = rect.left + xCalculator.getViewportDimension();

            rect.top = yCalculator.getCoordinatesOffset();
            rect.bottom = rect.top + yCalculator.getViewportDimension();
        }
    }

    public final void setClipToBounds(boolean value)
    {
        clipToBoundsProperty.setStrongValue(value);
    }

    /**
     * Replaces the data series and moves this series' observer registration from the old one to
     * the new one. Passing the current instance does nothing, and null is accepted. The type is
     * checked before any state changes, so a rejected series leaves the old one in place.
     */
    @Override
    public final void setDataSeries(IDataSeries dataSeries)
    {
        if (this.dataSeries == dataSeries)
        {
            return;
        }

        boolean isDataSeriesOfValidType = dataSeries == null || isOfValidType(dataSeries);

        if (!isDataSeriesOfValidType)
        {
            String errorText = String.format("%s is not valid DataSeries type",
                    dataSeries.getClass().getSimpleName());
            throw new UnsupportedOperationException(errorText);
        }

        if (this.dataSeries != null)
        {
            this.dataSeries.removeObserver(this);
        }

        this.dataSeries = dataSeries;

        // Forces the next updateRenderPassData to rebuild.
        dataSeriesChanged = true;

        if (this.dataSeries != null)
        {
            this.dataSeries.addObserver(this);
        }

        invalidateElement();
    }

    public final void setDrawNaNAs(LineDrawMode value)
    {
        drawNaNAsProperty.setStrongValue(value);
    }

    /**
     * Passing the current instance does nothing; otherwise the old provider is detached before the
     * new one is attached, then a redraw is requested. The point marker, transformation and series
     * info setters follow the same pattern.
     */
    @Override
    public final void setPaletteProvider(IPaletteProvider dataPointPaletteProvider)
    {
        IPaletteProvider oldValue = this.paletteProvider;

        if (oldValue == dataPointPaletteProvider)
        {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);

        this.paletteProvider = dataPointPaletteProvider;

        AttachableHelper.tryAttachTo(this, dataPointPaletteProvider);

        invalidateElement();
    }

    @Override
    public final void setPointMarker(IPointMarker pointMarker)
    {
        final IPointMarker oldValue = this.pointMarker;

        if (oldValue == pointMarker) return;

        AttachableHelper.tryDetachFrom(this, oldValue);

        this.pointMarker = pointMarker;

        AttachableHelper.tryAttachTo(this, pointMarker);

        invalidateElement();
    }

    @Override
    public final void setRenderPassDataTransformation(IRenderPassDataTransformation renderPassDataTransformation)
    {
        final IRenderPassDataTransformation oldValue = this.renderPassDataTransformation;

        if (oldValue == renderPassDataTransformation)
        {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);

        this.renderPassDataTransformation = renderPassDataTransformation;

        AttachableHelper.tryAttachTo(this, renderPassDataTransformation);

        invalidateElement();
    }

    /**
     * Not final, unlike the other setters, so subclasses may override it.
     */
    @Override
    public void setResamplingMode(ResamplingMode value)
    {
        resamplingModeProperty.setStrongValue(value);
    }

    @Override
    public final void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider)
    {
        final ISeriesInfoProvider oldValue = this.seriesInfoProvider;

        if (oldValue == seriesInfoProvider)
        {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);

        this.seriesInfoProvider = seriesInfoProvider;

        AttachableHelper.tryAttachTo(this, seriesInfoProvider);

        invalidateElement();
    }

    @Override
    public final void setStrokeStyle(PenStyle penStyle)
    {
        strokeStyleProperty.setStrongValue(penStyle);
    }

    @Override
    public final void setXAxisId(String xAxisId)
    {
        xAxisIdProperty.setStrongValue(xAxisId);
    }

    @Override
    public final void setYAxisId(String yAxisId)
    {
        yAxisIdProperty.setStrongValue(yAxisId);
    }

    public final void setZeroLineY(double value)
    {
        zeroLineYProperty.setStrongValue(value);
    }

    /**
     * Runs internalUpdate only when the cache is valid; no lock is taken here.
     */
    @Override
    public final void update(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        if (renderPassData.isValid())
        {
            internalUpdate(assetManager, renderPassState);
        }
    }

    /**
     * Rebuilds the cache for the given axes when isUpdateOfRenderPassDataRequired says so, then
     * records the axes and reports data range changes. A rejected update (no data, hidden series,
     * a viewport of one pixel or less, or calculators the cache refuses) clears the cache instead
     * of keeping the old data.
     */
    @Override
    public final void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState)
    {
        final Size currentViewportSize = renderPassState.getViewportSize();
        final ICoordinateCalculator xCoordinateCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCoordinateCalculator = yAxis.getCurrentCoordinateCalculator();

        if (!isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, currentViewportSize))
        {
            return;
        }

        // The saved copy decides at the end whether both axes are told their data range changed.
        final boolean dataSeriesChangedAtStart = dataSeriesChanged;
        dataSeriesChanged = false;

        final IDataSeries dataSeries = getDataSeries();

        final IReadWriteLock renderPassDataLock = renderPassData.getLock();
        renderPassDataLock.writeLock();

        try
        {
            // For example, a Y calculator with viewport dimension 1 fails this check and the cache
            // is cleared.
            final boolean isViewportValidForUpdate = isValidForUpdate() &&
                    xCoordinateCalculator != null && xCoordinateCalculator.getViewportDimension() > 1 &&
                    yCoordinateCalculator != null && yCoordinateCalculator.getViewportDimension() > 1 &&
                    !currentViewportSize.isEmpty() && !currentViewportSize.isOnePixelSize();

            final boolean isValidForUpdate = isViewportValidForUpdate && renderPassData.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator);

            if (isValidForUpdate)
            {
                try
                {
                    // Begin and end calls bracket the subclass fill; the end call receives the
                    // data series' sorted and evenly spaced flags.
                    renderPassData.onBeginDataUpdate(xCoordinateCalculator, yCoordinateCalculator, currentViewportSize);

                    final ResamplingMode resamplingMode = this.getResamplingMode();
                    final IPointResamplerFactory nativePointResamplerFactory = NativePointResamplerFactory.instance();

                    internalUpdateRenderPassData(renderPassData, dataSeries, resamplingMode, nativePointResamplerFactory);

                    renderPassData.onEndDataUpdate(dataSeries.isDataSortedAscending(), dataSeries.isDataEvenlySpaced());
                }
                catch (Exception e)
                {
                    // A failed fill is logged and the cache is cleared, so nothing half-built is
                    // drawn; the transformation is still told the data changed.
                    IxveVioDebugLogger.instance().handleException(e);
                    renderPassData.clear();
                }
                if (renderPassDataTransformation != null)
                {
                    renderPassDataTransformation.onRenderPassDataChanged();
                }
            }
            else
            {
                renderPassData.clear();
            }
        }
        finally
        {
            // Cleared after a success, a failure or a rejection alike, so one invalidation leads
            // to one rebuild attempt.
            renderPassDataInvalidated = false;
            renderPassDataLock.writeUnlock();
        }

        // When the series moved to another axis, both the old and the new axis are notified; on
        // the first pass, or after disposeCachedData, the old axis is null.
        if (xAxis != this.xAxis)
        {
            IAxis oldAxis = this.xAxis;
            renderPassState.notifyDataRangeChanged(oldAxis);
            this.xAxis = xAxis;
            renderPassState.notifyDataRangeChanged(xAxis);
        }

        if (yAxis != this.yAxis)
        {
            IAxis oldAxis = this.yAxis;
            renderPassState.notifyDataRangeChanged(oldAxis);
            this.yAxis = yAxis;
            renderPassState.notifyDataRangeChanged(yAxis);
        }

        // Axis notification happens outside the lock. The flag was cleared before the rebuild, so
        // a change made during the rebuild is picked up by a later pass.
        if (dataSeriesChangedAtStart)
        {
            renderPassState.notifyDataRangeChanged(this.xAxis);
            renderPassState.notifyDataRangeChanged(this.yAxis);
        }
    }

    /**
     * Same locking and result handling as hitTest, but uses the nearest point provider's
     * horizontal search, which takes no radius, and the hit provider's vertical update.
     */
    @Override
    public final void verticalSliceHitTest(HitTestInfo hitTestResult, float viewportX, float viewportY)
    {
        Guard.notNull(hitTestResult, "hitTestResult");

        hitTestResult.clear();

        if (dataSeries == null)
        {
            return;
        }

        final IReadWriteLock dataSeriesLock = dataSeries.getLock();
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();

        dataSeriesLock.readLock();
        renderPassDataLock.readLock();

        try
        {
            if (renderPassData.isValid())
            {
                // Coordinates are swapped on vertical charts, as in hitTest.
                if (renderPassData.isVerticalChart())
                {
                    nearestPointProvider.setNearestHorizontalPointResult(hitTestResult, viewportY, viewportX);
                }
                else
                {
                    nearestPointProvider.setNearestHorizontalPointResult(hitTestResult, viewportX, viewportY);
                }

                if (!hitTestResult.isEmpty())
                {
                    hitProvider.updateVertical(hitTestResult);
                }

                hitTestResult.hitRenderableSeries = hitTestResult.isHit ? this : null;
            }
        }
        finally
        {
            renderPassDataLock.readUnlock();
            dataSeriesLock.readUnlock();
        }
    }

    /**
     * License check run by the constructor and attachTo; stores in isLicensed2D whether the
     * license is valid and includes the 2D feature.
     */
    private static final class RenderableSeriesLicenseValidator extends Credentials implements ILicenseProvider
    {
        @Override
        public void validate(Object target)
        {
            if (target instanceof BaseRenderableSeries)
            {
                ((BaseRenderableSeries)target).isLicensed2D = this.isLicenseValid() && this.hasFeature(FEATURE_2D);
            }
        }
    }
}
