/*
 * Builds and wires a 2D chart view. init creates the lock, the layer views and the services, then
 * installs the default managers and empty collections, applies a theme, and gives the render
 * surface its renderer last. The collection setters hand the old and new collections to property
 * helpers, while the modifiers are attached to the services directly and follow the view's
 * attachment to its window. A size change goes to each axis first and then to the event
 * aggregator, and each finished frame is announced as a RenderedMessage.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.strategyManager.CoordinateSystemMessage;
import com.ixvevio.charting.strategyManager.DefaultStrategyManager;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.utility.propertyHelpers.AttachableCollectionPropertyHelper;
import com.ixvevio.charting.utility.propertyHelpers.AxesPropertyHelper;
import com.ixvevio.charting.utility.propertyHelpers.IPropertyHolder;
import com.ixvevio.charting.utility.propertyHelpers.RenderableSeriesPropertyHelper;
import com.ixvevio.charting.viewportManagers.DefaultViewportManager;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.ISeriesDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.SeriesDrawingManager;
import com.ixvevio.charting.visuals.rendering.RenderSurfaceRenderer;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.drawing.canvas.RenderSurface;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.PenStyle;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The 2D chart view. It holds X and Y axes, renderable series, annotations and modifiers; its
 * layout manager places the axes around the series area, and its render surface draws the axes
 * and series through a {@link RenderSurfaceRenderer}. The views stack, from the bottom: the
 * annotations under the series, the render surface, the series area, the annotations over the
 * series, the adorners of selected annotations, the modifiers' views, and the axes' views.
 * <p>
 * The chart draws only with a valid licence with the 2D feature: the render surface, the axes and
 * the series each check it.
 */
public class IxveVioSurface extends IxveVioSurfaceBase implements IIxveVioSurface, IPropertyHolder {
    private static final String TAG = "IxveVioSurface";

    /**
     * A java.util.concurrent lock created first in init, and getLock hands it to callers.
     */
    private ReadWriteLock lock;

    /**
     * These layers are created in init and stay null while the base constructor is still running.
     */
    private RenderSurface renderSurface;
    private RenderSurfaceRenderer renderSurfaceRenderer;
    private RenderableSeriesArea renderableSeriesArea;
    private ChartModifierSurface modifierSurface;
    private AnnotationSurfaceView annotationUnderlaySurface;
    private AnnotationSurfaceView annotationOverlaySurface;
    private AdornerLayerView adornerLayer;

    private ILayoutManager layoutManager;
    private IViewportManager viewportManager;

    private AxisCollection xAxes;
    private AxisCollection yAxes;
    private RenderableSeriesCollection renderableSeries;
    /**
     * Given to the renderable series helper when the helper is built, and this class never
     * replaces it.
     */
    private ObservableCollection<IRenderableSeries> selectedRenderableSeries;
    private AnnotationCollection annotations;
    private ChartModifierCollection chartModifiers;

    /**
     * Each helper serves one collection setter and is given this surface as its property holder.
     */
    private AxesPropertyHelper xAxesHelper;
    private AxesPropertyHelper yAxesHelper;
    private RenderableSeriesPropertyHelper<IRenderableSeries> renderableSeriesHelper;
    private AttachableCollectionPropertyHelper<IAnnotation> annotationsHelper;

    /**
     * Taken from the theme provider in applyThemeProvider, and null until a theme has been
     * applied.
     */
    private BrushStyle renderableSeriesAreaFillStyle;
    private PenStyle renderableSeriesAreaBorderStyle;

    public IxveVioSurface(Context context) {
        super(context);
        // init runs only after super returns, so anything the base constructor calls on this class
        // still sees null fields.
        init(context);
    }

    public IxveVioSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IxveVioSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets the licence key of the chart library for this process. A null or empty key is ignored.
     *
     * @throws Exception when the key cannot be read
     */
    public static void setRuntimeLicenseKey(String licenseKey) throws Exception {
        Credentials.setRuntimeLicenseKey(licenseKey);
    }

    /**
     * Runs after the base constructor, which has already registered the base services (the event
     * aggregator among them) and suspended updates until the view is attached to a window.
     */
    private void init(Context context) {
        // Created before anything else, so getLock returns a lock once construction has finished.
        lock = new ReentrantReadWriteLock();

        // Checked once per surface, and a failed check only logs, so construction carries on.
        new SurfaceLicenseValidator().validate(this);

        renderSurface = new RenderSurface(context);
        renderSurfaceRenderer = new RenderSurfaceRenderer(this);
        renderableSeriesArea = new RenderableSeriesArea(context);
        modifierSurface = new ChartModifierSurface(context);
        annotationUnderlaySurface = new AnnotationSurfaceView(context);
        annotationOverlaySurface = new AnnotationSurfaceView(context);
        adornerLayer = new AdornerLayerView(context);

        // Children are drawn in the order they were added, so this order sets the stacking. Axis
        // views added later by addAxisModifierSurface go on top of all of these.
        addView(annotationUnderlaySurface);
        addView(renderSurface);
        addView(renderableSeriesArea);
        addView(annotationOverlaySurface);
        addView(adornerLayer);
        addView(modifierSurface);

        // These services are registered before the managers and collections below are attached to
        // the container.
        final IServiceContainer services = getServices();
        services.registerService(IIxveVioSurface.class, this);
        services.registerService(IChartListenerService.class, new DefaultChartChangeService());
        services.registerService(IStrategyManager.class, new DefaultStrategyManager(this));
        services.registerService(ISeriesDrawingManager.class, new SeriesDrawingManager());
        // This line relies on the base constructor having already registered the event aggregator.
        services.getService(IEventAggregator.class).publish(new CoordinateSystemMessage(this, CoordinateSystem.Cartesian));

        // Runs while xAxes and yAxes are still null, so no axes are moved yet, and the null checks
        // in attachAxes cover that case.
        setLayoutManager(new DefaultLayoutManager.Builder().build());

        viewportManager = new DefaultViewportManager();
        // The viewport manager is attached to the same service container as every other element of
        // the surface.
        viewportManager.attachTo(services);

        selectedRenderableSeries = new ObservableCollection<>();
        // The helpers must exist before the setters below, which call them and would otherwise
        // throw a NullPointerException.
        xAxesHelper = new AxesPropertyHelper(this, 1, true);
        yAxesHelper = new AxesPropertyHelper(this, 2, false);
        renderableSeriesHelper = new RenderableSeriesPropertyHelper<>(this, 0, selectedRenderableSeries, 4);
        annotationsHelper = new AttachableCollectionPropertyHelper<>(this, 3);

        // Each setter sees a null old collection here, because the fields start out empty.
        setXAxes(new AxisCollection());
        setYAxes(new AxisCollection());
        setRenderableSeries(new RenderableSeriesCollection());
        setAnnotations(new AnnotationCollection());
        setChartModifiers(new ChartModifierCollection());

        // Applied once the collections and managers exist, so the theme can reach them.
        ThemeManager.applyDefaultTheme(this, context);

        // The renderer is set last, after everything the surface exposes is in place.
        renderSurface.setRenderer(renderSurfaceRenderer);
    }

    @Override
    protected void invalidateRenderSurface() {
        // Null when called before init has created the render surface, and then nothing is
        // invalidated.
        if (renderSurface != null) {
            renderSurface.invalidateElement();
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // The styles are stored first, and the invalidateElement call at the end redraws with
        // them.
        renderableSeriesAreaFillStyle = themeProvider.getRenderableSeriesAreaFillStyle();
        renderableSeriesAreaBorderStyle = themeProvider.getRenderableSeriesAreaBorderStyle();

        // These null checks cover a theme applied before init has set the collections.
        if (xAxes != null) {
            for (int i = 0, size = xAxes.size(); i < size; i++) {
                xAxes.get(i).applyThemeProvider(themeProvider);
            }
        }
        if (yAxes != null) {
            for (int i = 0, size = yAxes.size(); i < size; i++) {
                yAxes.get(i).applyThemeProvider(themeProvider);
            }
        }
        if (renderableSeries != null) {
            for (int i = 0, size = renderableSeries.size(); i < size; i++) {
                renderableSeries.get(i).applyThemeProvider(themeProvider);
            }
        }
        if (chartModifiers != null) {
            for (int i = 0, size = chartModifiers.size(); i < size; i++) {
                chartModifiers.get(i).applyThemeProvider(themeProvider);
            }
        }

        invalidateElement();
    }

    // ---------------------------------------------------------------------------------------------
    // Collections
    // ---------------------------------------------------------------------------------------------

    @Override
    public final AxisCollection getXAxes() {
        return xAxes;
    }

    public final void setXAxes(AxisCollection xAxes) {
        final AxisCollection oldAxes = this.xAxes;
        // Compares references, so passing the same collection does nothing even if its contents
        // changed. A null is stored as given.
        if (oldAxes != xAxes) {
            this.xAxes = xAxes;
            // The helper runs after the field has been updated, so anything it reads through
            // getXAxes already sees the new collection.
            xAxesHelper.onCollectionDrasticallyChanged(oldAxes, xAxes);
        }
    }

    @Override
    public final AxisCollection getYAxes() {
        return yAxes;
    }

    public final void setYAxes(AxisCollection yAxes) {
        final AxisCollection oldAxes = this.yAxes;
        // Same rule as setXAxes: the same instance does nothing, and the field is updated before
        // the helper is called.
        if (oldAxes != yAxes) {
            this.yAxes = yAxes;
            yAxesHelper.onCollectionDrasticallyChanged(oldAxes, yAxes);
        }
    }

    @Override
    public final RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    public final void setRenderableSeries(RenderableSeriesCollection renderableSeries) {
        final RenderableSeriesCollection oldSeries = this.renderableSeries;
        // Same rule as setXAxes, and the helper also keeps selectedRenderableSeries up to date.
        if (oldSeries != renderableSeries) {
            this.renderableSeries = renderableSeries;
            renderableSeriesHelper.onCollectionDrasticallyChanged(oldSeries, renderableSeries);
        }
    }

    @Override
    public final AnnotationCollection getAnnotations() {
        return annotations;
    }

    @Override
    public final void setAnnotations(AnnotationCollection annotations) {
        final AnnotationCollection oldAnnotations = this.annotations;
        if (oldAnnotations != annotations) {
            this.annotations = annotations;
            annotationsHelper.onCollectionDrasticallyChanged(oldAnnotations, annotations);
        }
    }

    @Override
    public final ChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    public final void setChartModifiers(ChartModifierCollection chartModifiers) {
        attachChartModifiers(chartModifiers);
    }

    /**
     * Attaching the collection already attached is skipped; otherwise the current and the new
     * collection are detached first, so a collection used by another surface is released there.
     */
    private void attachChartModifiers(ChartModifierCollection chartModifiers) {
        // For example, after onDetachedFromWindow the same collection is no longer attached, so it
        // passes this check and is attached again. If it is still attached, the method returns
        // without invalidating.
        if (this.chartModifiers == chartModifiers && chartModifiers != null && chartModifiers.isAttached()) {
            return;
        }

        // Detaching the current collection first and then the new one means neither is attached
        // anywhere when the new one is attached. detachChartModifiers skips collections that are
        // null or already detached.
        detachChartModifiers(this.chartModifiers);
        detachChartModifiers(chartModifiers);

        this.chartModifiers = chartModifiers;
        if (chartModifiers != null) {
            // A null collection leaves the surface without modifiers, but the surface is still
            // redrawn.
            chartModifiers.attachTo(getServices());
        }

        invalidateElement();
    }

    private static void detachChartModifiers(ChartModifierCollection chartModifiers) {
        if (chartModifiers != null && chartModifiers.isAttached()) {
            chartModifiers.detach();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Layout and viewport
    // ---------------------------------------------------------------------------------------------

    @Override
    public final ILayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Moves all axes from the old layout manager to the new one.
     */
    @Override
    public final void setLayoutManager(ILayoutManager layoutManager) {
        final ILayoutManager oldLayoutManager = this.layoutManager;
        // The same manager, or null replacing null, returns without invalidating.
        if (oldLayoutManager == layoutManager) {
            return;
        }

        // Updates stay suspended until the suspender closes at the end of the block, so the axis
        // moves below count as one change.
        try (IUpdateSuspender ignored = suspendUpdates()) {
            if (oldLayoutManager != null) {
                // Axes are detached from the old manager before the manager itself is detached.
                detachAxes(oldLayoutManager, xAxes);
                detachAxes(oldLayoutManager, yAxes);
                oldLayoutManager.detach();
            }

            this.layoutManager = layoutManager;

            if (layoutManager != null) {
                // The new manager is attached to the services before it receives any axis.
                layoutManager.attachTo(getServices());
                attachAxes(layoutManager, xAxes, true);
                attachAxes(layoutManager, yAxes, false);
            }
        }

        // Runs after the suspension has closed, so the redraw it asks for is not held back.
        invalidateElement();
    }

    private static void detachAxes(ILayoutManager layoutManager, AxisCollection axes) {
        if (axes != null) {
            for (int i = 0, size = axes.size(); i < size; i++) {
                layoutManager.detachAxis(axes.get(i));
            }
        }
    }

    private static void attachAxes(ILayoutManager layoutManager, AxisCollection axes, boolean isXAxis) {
        if (axes != null) {
            for (int i = 0, size = axes.size(); i < size; i++) {
                // The isXAxis flag is passed through unchanged for every axis in the collection.
                layoutManager.attachAxis(axes.get(i), isXAxis);
            }
        }
    }

    @Override
    public final IViewportManager getViewportManager() {
        return viewportManager;
    }

    // ---------------------------------------------------------------------------------------------
    // Layers
    // ---------------------------------------------------------------------------------------------

    @Override
    public final IRenderSurface getRenderSurface() {
        return renderSurface;
    }

    @Override
    public final IRenderableSeriesArea getRenderableSeriesArea() {
        return renderableSeriesArea;
    }

    @Override
    public final IChartModifierSurface getModifierSurface() {
        return modifierSurface;
    }

    @Override
    public final IAnnotationSurface getAnnotationOverlaySurface() {
        return annotationOverlaySurface;
    }

    @Override
    public final IAnnotationSurface getAnnotationUnderlaySurface() {
        return annotationUnderlaySurface;
    }

    @Override
    public final IAdornerLayer getAdornerLayer() {
        return adornerLayer;
    }

    @Override
    public final BrushStyle getRenderableSeriesAreaFillStyle() {
        return renderableSeriesAreaFillStyle;
    }

    @Override
    public final PenStyle getRenderableSeriesAreaBorderStyle() {
        return renderableSeriesAreaBorderStyle;
    }

    @Override
    public final void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        final View view = axisModifierSurface.getView();
        // Only a view with no parent is added. A view already in this or another view group stays
        // where it is, so a second add does nothing.
        if (view.getParent() == null) {
            addView(view);
        }
    }

    @Override
    public final void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        final View view = axisModifierSurface.getView();
        // A view that belongs to another parent is left alone.
        if (view.getParent() == this) {
            removeView(view);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Rendering
    // ---------------------------------------------------------------------------------------------

    @Override
    public final ReadWriteLock getLock() {
        return lock;
    }

    /**
     * Once a frame is done (stage 3), the modifiers are told through a {@link RenderedMessage}.
     */
    @Override
    public void onIxveVioRendered(IRenderContext2D renderContext, IAssetManager2D assetManager, int stage) {
        // Stages 0 to 2 publish nothing, and a new RenderedMessage is created for each finished
        // frame.
        if (stage == 3) {
            getServices().getService(IEventAggregator.class).publish(new RenderedMessage(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // One message instance is shared. Every axis receives it first, and the aggregator's
        // subscribers receive it afterwards, once all the axes have handled the resize.
        final ResizedMessage message = new ResizedMessage(this);
        notifyAxesResized(xAxes, message);
        notifyAxesResized(yAxes, message);
        getServices().getService(IEventAggregator.class).publish(message);

        // The redraw is requested after both the axes and the subscribers have been told.
        invalidateElement();
    }

    private static void notifyAxesResized(AxisCollection axes, ResizedMessage message) {
        if (axes != null) {
            for (int i = 0, size = axes.size(); i < size; i++) {
                axes.get(i).onParentSurfaceResized(message);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Modifiers are detached while the view is out of its window, and attached again here.
        attachChartModifiers(chartModifiers);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Modifiers are detached before the base class handles the detach, and onAttachedToWindow
        // attaches the same collection again.
        detachChartModifiers(chartModifiers);
        super.onDetachedFromWindow();
    }

    /**
     * The surface's licence check: a surface without a valid licence with the 2D feature reports it
     * once; nothing of it is then drawn (its render surface, axes and series check the licence too).
     */
    private static final class SurfaceLicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object target) {
            // Any target that is not an IxveVioSurface is ignored.
            if (target instanceof IxveVioSurface) {
                if (!(isLicenseValid() && hasFeature(FEATURE_2D))) {
                    // This only logs, so no exception is thrown and construction continues.
                    IxveVioDebugLogger.instance().writeLine(TAG, "The chart licence is not valid; the chart is not drawn");
                }
            }
        }
    }
}
