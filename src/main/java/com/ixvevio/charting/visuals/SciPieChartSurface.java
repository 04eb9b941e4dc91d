/*
 * Hosts a pie or donut chart as a view that stacks a drawing child view and a modifier overlay,
 * and keeps a service container holding this surface, the drawing managers, an event aggregator
 * and other helpers. Series are laid out as concentric rings around a centre hole. The hole
 * radius, the ring spacing and each series' thickness may be absolute pixels or relative units.
 * onMeasure asks for a square size, and onLayout turns relative units into pixels and hands each
 * series a shared layout state. An InvalidateMessage published on the aggregator redraws the
 * drawing view, and changes to the sizing properties or the series collection request a new layout
 * on the UI thread. Touch events go first to the base view and then to every registered
 * dispatcher, and modifiers are attached while the view is in a window.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvevio.charting.SizingMode;
import com.ixvevio.charting.model.PieChartModifierCollection;
import com.ixvevio.charting.model.PieRenderableSeriesCollection;
import com.ixvevio.charting.modifiers.IPieChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.DisplayMetricsTransformer;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.utility.InvalidateMessage;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.utility.propertyHelpers.AttachableCollectionPropertyHelper;
import com.ixvevio.charting.utility.propertyHelpers.IPropertyHolder;
import com.ixvevio.charting.utility.propertyHelpers.RenderableSeriesPropertyHelper;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.charting.visuals.layout.FrameViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.DonutDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.IDonutDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.IPieDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.PieDrawingManager;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyFloat;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.messaging.EventAggregator;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.touch.IMotionEventDispatcher;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.core.utility.touch.MotionEventManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SciPieChartSurface extends FrameViewContainer implements ISciPieChartSurface {

    /**
     * A single layout state is reused by every layout pass and mutated in place before each series
     * receives it, so a series must read it during updateLayoutPassData.
     */
    private final PieChartLayoutState layoutState = new PieChartLayoutState();

    protected final InvalidatableElementCallback invalidateElementListener = new InvalidatableElementCallback(this);
    protected final InvalidateSciPieChartSurfaceLayoutListener invalidateLayoutListener = new InvalidateSciPieChartSurfaceLayoutListener(this);

    /**
     * Changing the hole radius, its sizing mode or the spacing triggers a new layout.
     */
    protected final SmartPropertyFloat holeRadiusProperty = new NotifiableSmartPropertyFloat(invalidateLayoutListener, 1f);
    /**
     * The defaults make the hole 1 relative unit and the gap between rings 15 absolute pixels.
     */
    protected final SmartProperty<SizingMode> holeRadiusSizingModeProperty = new NotifiableSmartProperty<SizingMode>(invalidateLayoutListener, SizingMode.Relative);
    protected final SmartPropertyFloat seriesSpacingProperty = new NotifiableSmartPropertyFloat(invalidateLayoutListener, 15f);
    protected final SmartProperty<SizingMode> seriesSpacingModeProperty = new NotifiableSmartProperty<SizingMode>(invalidateLayoutListener, SizingMode.Absolute);

    /**
     * Passed to renderableSeriesHelper at construction, so the helper works against this same
     * instance for the view's lifetime.
     */
    private final PieRenderableSeriesCollection selectedRenderableSeries = new PieRenderableSeriesCollection();
    private final IServiceContainer services = new ServiceContainer();
    /**
     * Nesting counter handed out to UpdateSuspender through getUpdateSuspenderCount and the
     * property holder.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();

    /**
     * Only applyThemeProvider writes this id, and setTheme compares against it to skip work when
     * the theme is unchanged.
     */
    private int theme = ThemeManager.DEFAULT_THEME;

    /**
     * Every access, both registration and event delivery, synchronizes on this list itself.
     */
    private final ArrayList<IMotionEventDispatcher> motionEventDispatchers = new ArrayList<IMotionEventDispatcher>();

    /**
     * One message instance is published again on every size change rather than a new one each
     * time.
     */
    private final ResizedMessage resizedMessage = new ResizedMessage(this);

    /**
     * Built in initialize around the drawing view, and posted by invalidateLayout.
     */
    protected Dispatcher.RequestLayoutRunnable requestLayoutRunnable;
    private IEventAggregator eventAggregator;
    private ChartModifierSurface modifierSurface;
    private PieChartModifierCollection chartModifiers;
    private PieRenderableSeriesCollection renderableSeries;
    /**
     * The holder wrapping this surface forwards its invalidateElement to invalidateLayout, so
     * collection changes reported through this helper lead to a new layout rather than just a
     * redraw.
     */
    private final AttachableCollectionPropertyHelper<IPieRenderableSeries> renderableSeriesHelper = new RenderableSeriesPropertyHelper<IPieRenderableSeries>(new SurfacePropertyHolder(this), 0, selectedRenderableSeries, 1);
    private MarketDataHandler surfaceView;

    /**
     * Subscribed in initialize, so any InvalidateMessage published on this surface's aggregator
     * ends in a redraw of the drawing view.
     */
    private final Action1<InvalidateMessage> invalidateMessageAction = new Action1<InvalidateMessage>() {
        @Override
        public void execute(InvalidateMessage message) {
            invalidateElement();
        }
    };

    private ISciPieChartSurfaceRenderedListener renderedListener;

    /**
     * Every constructor funnels into initialize after the base view is built.
     */
    public SciPieChartSurface(Context context) {
        super(context);
        initialize(context);
    }

    public SciPieChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SciPieChartSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The order matters: the aggregator can only be fetched after it is registered, and the
     * collections are set last so that anything resolving services during attachment finds them
     * all registered.
     */
    private void initialize(Context context) {

        // The drawing view gets this surface as a constructor argument, and invalidateElement
        // posts its redraw to this view.
        surfaceView = new MarketDataHandler(context, this);
        requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(surfaceView);
        modifierSurface = new ChartModifierSurface(context);

        safeAdd(surfaceView);
        // Added second, the modifier surface follows the drawing view in child order.
        safeAdd(modifierSurface);

        // Registered under two interfaces, so lookups by either type return this same surface.
        services.registerService(ISciPieChartSurface.class, this);
        services.registerService(IIxveVioSurfaceBase.class, this);
        services.registerService(IMotionEventManager.class, new MotionEventManager());
        services.registerService(IPieDrawingManager.class, new PieDrawingManager());
        services.registerService(IDonutDrawingManager.class, new DonutDrawingManager());
        services.registerService(IEventAggregator.class, new EventAggregator());
        services.registerService(IChartListenerService.class, new DefaultPieChartChangeService());
        services.registerService(IDisplayMetricsTransformer.class, new DisplayMetricsTransformer(context));

        eventAggregator = services.getService(IEventAggregator.class);
        eventAggregator.subscribe(InvalidateMessage.class, invalidateMessageAction, true);

        // On this first call the current collection is still null, so the identity check fails and
        // the helper receives null as the old collection.
        setRenderableSeries(new PieRenderableSeriesCollection());
        setChartModifiers(new PieChartModifierCollection());

        final CategoryGroupScrollViewData viewData = new CategoryGroupScrollViewData();
        viewData.validate(this);
    }

    /**
     * Returns early only if the same collection is already attached. Otherwise the current
     * collection and the incoming one are both detached, so a collection attached elsewhere is
     * detached first. The new one is then attached to this surface's services and a redraw is
     * posted. Passing null just clears the modifiers.
     */
    private void attachChartModifiers(final PieChartModifierCollection chartModifiers) {
        if (this.chartModifiers == chartModifiers &&
                this.chartModifiers != null && this.chartModifiers.isAttached())
            return;

        detachChartModifiers(this.chartModifiers);
        detachChartModifiers(chartModifiers);

        this.chartModifiers = chartModifiers;
        if (chartModifiers != null) {
            chartModifiers.attachTo(services);
        }

        invalidateElement();
    }

    private void detachChartModifiers(final PieChartModifierCollection chartModifiers) {
        if (null != chartModifiers && chartModifiers.isAttached()) {
            chartModifiers.detach();
        }
    }

    /**
     * Only identity is compared, so setting the same collection again does nothing, while an equal
     * but distinct collection is swapped in.
     */
    public final void setRenderableSeries(PieRenderableSeriesCollection newRenderableSeries) {
        final PieRenderableSeriesCollection renderableSeries = this.renderableSeries;

        if (renderableSeries == newRenderableSeries)
            return;

        this.renderableSeries = newRenderableSeries;

        renderableSeriesHelper.onCollectionDrasticallyChanged(renderableSeries, newRenderableSeries);
    }

    public final void setChartModifiers(final PieChartModifierCollection chartModifiers) {
        attachChartModifiers(chartModifiers);
    }

    @Override
    public void addMotionEventDispatcher(final IMotionEventDispatcher dispatcher) {
        Guard.notNull(dispatcher, "dispatcher");
        synchronized (motionEventDispatchers) {
            motionEventDispatchers.add(dispatcher);
        }
    }

    @Override
    public void removeMotionEventDispatcher(final IMotionEventDispatcher dispatcher) {
        synchronized (motionEventDispatchers) {
            motionEventDispatchers.remove(dispatcher);
        }
    }

    /**
     * Stores the theme id, sets the background, then pushes the provider to every series and, when
     * present and non-empty, every modifier.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {

        theme = themeProvider.getThemeId();

        setBackgroundResource(themeProvider.getIxveVioSurfaceBackground());
        final PieRenderableSeriesCollection renderableSeries = this.renderableSeries;
        for (IPieRenderableSeries model : renderableSeries) {
            model.applyThemeProvider(themeProvider);
        }

        if (null != chartModifiers && !chartModifiers.isEmpty()) {
            for (IPieChartModifier modifier : chartModifiers) {
                modifier.applyThemeProvider(themeProvider);
            }
        }
    }

    @Override
    public final IChartModifierSurface getModifierSurface() {
        return modifierSurface;
    }

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    @Override
    public final PieChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    @Override
    public final PieRenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final PieRenderableSeriesCollection getSelectedRenderableSeries() {
        return selectedRenderableSeries;
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public Bitmap exportToBitmap() {
        // Bitmap export always fails for this surface type.
        throw new UnsupportedOperationException("Export isn't supported for pie and donut chart");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Published after the base class has updated the size, so subscribers see the new
        // dimensions.
        eventAggregator.publish(resizedMessage);
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        // The base view's result comes first. Every dispatcher still receives the event even if an
        // earlier one handled it, and the results are OR-ed.
        boolean handled = super.onGenericMotionEvent(event);
        synchronized (motionEventDispatchers) {
            for (int i = 0, n = motionEventDispatchers.size(); i < n; ++i) {
                handled |= motionEventDispatchers.get(i).onGenericMotionEvent(event);
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        synchronized (motionEventDispatchers) {
            for (int i = 0, n = motionEventDispatchers.size(); i < n; ++i) {
                handled |= motionEventDispatchers.get(i).onTouchEvent(event);
            }
        }
        return handled;
    }

    @Override
    public void invalidateElement() {
        // postInvalidate lets this be called off the UI thread, since the redraw is queued.
        surfaceView.postInvalidate();
    }

    @Override
    public void invalidateLayout() {
        // Layout requests are always posted to the UI thread, so callers on any thread can use
        // this.
        Dispatcher.postOnUiThread(requestLayoutRunnable);
    }

    /**
     * Sums thicknesses separately by unit, then finds pixels per relative unit from half the
     * smaller side. Example: a 400x300 view, two series of thickness 1 relative with a selected
     * offset of 10, a hole of 1 relative and a spacing of 15 absolute. Relative is 3 and absolute
     * is 15, so the unit is (150 - 15 - 20) / 3, about 38.3 px. Series 0 gets radius 38.3 and
     * series 1 gets 53.3.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        final PieRenderableSeriesCollection renderableSeries = getRenderableSeries();
        final int seriesCount = renderableSeries.size();

        // With no series there is nothing to place, and layoutState keeps the values of the
        // previous pass.
        if (seriesCount <= 0)
            return;

        final int width = right - left;
        final int height = bottom - top;
        final float centerX = width / 2f;
        final float centerY = height / 2f;

        float absoluteSeriesThicknesses = 0f;
        float relativeSeriesThicknesses = 0f;
        float maxSelectedSegmentOffset = 0f;

        for (int i = 0; i < seriesCount; i++) {
            final IPieRenderableSeries series = renderableSeries.get(i);
            final float seriesThickness = series.getHeight();

            if (series.getHeightSizingMode() == SizingMode.Relative) {
                relativeSeriesThicknesses += seriesThickness;
            } else {
                absoluteSeriesThicknesses += seriesThickness;
            }

            // The largest offset over all series is reserved, and later doubled when the radius
            // budget is computed.
            maxSelectedSegmentOffset = Math.max(maxSelectedSegmentOffset, series.getSelectedSegmentOffset());
        }

        final float holeRadius = getHoleRadius();
        final boolean holeIsAbsolute = getHoleRadiusSizingMode() == SizingMode.Absolute;
        if (holeIsAbsolute) {
            absoluteSeriesThicknesses += holeRadius;
        } else {
            relativeSeriesThicknesses += holeRadius;
        }

        final float seriesSpacing = getSeriesSpacing();
        // n series have n - 1 gaps, so a single series adds no spacing.
        final float totalSpacing = (seriesCount - 1) * seriesSpacing;
        final boolean absolueSpacing = (getSeriesSpacingMode() == SizingMode.Absolute);

        if (absolueSpacing) {
            absoluteSeriesThicknesses += totalSpacing;
        } else {
            relativeSeriesThicknesses += totalSpacing;
        }

        final float minSize = Math.min(width, height);
        // When everything is absolute there is nothing to divide by, so a fixed 50 px per unit is
        // used.
        final float pixelPerRelativeUnit = (relativeSeriesThicknesses > 0) ?
                (minSize / 2f - absoluteSeriesThicknesses -  maxSelectedSegmentOffset * 2f) / relativeSeriesThicknesses :
                50f;

        layoutState.pixelPerRelativeUnit = pixelPerRelativeUnit;
        layoutState.absoluteSeriesSpacing = absolueSpacing ? seriesSpacing : seriesSpacing * pixelPerRelativeUnit;
        layoutState.center.set(centerX, centerY);
        // Despite its name, this starts as the hole radius in pixels, which is where the first
        // ring begins.
        layoutState.outerRadius = holeIsAbsolute ? holeRadius : holeRadius * pixelPerRelativeUnit;

        renderableSeries.get(0).updateLayoutPassData(layoutState);

        // Between consecutive series only the spacing is added here.
        for (int i = 1; i < seriesCount; i++) {
            layoutState.outerRadius += layoutState.absoluteSeriesSpacing;
            renderableSeries.get(i).updateLayoutPassData(layoutState);
        }
    }

    /**
     * Estimates a desired side length, counting every relative thickness, a relative hole and each
     * relative gap as 50 px whatever their value, and adding the largest selected offset once.
     * Example: two absolute series of 20, a relative hole and one absolute gap of 15 with an
     * offset of 10 give 20+20+50+15+10 = 115. The result is then forced square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final PieRenderableSeriesCollection renderableSeries = getRenderableSeries();
        final int seriesCount = renderableSeries.size();

        if(seriesCount > 0) {
            float seriesThicknessSum = 0;
            float maxSelectedSegmentOffset = 0;

            for (int i = 0; i < seriesCount; i++) {
                final IPieRenderableSeries series = renderableSeries.get(i);
                final float seriesThickness = series.getHeightSizingMode() != SizingMode.Relative ? series.getHeight() : 50f;
                seriesThicknessSum += seriesThickness;
                maxSelectedSegmentOffset = Math.max(maxSelectedSegmentOffset, series.getSelectedSegmentOffset());
            }

            final float holeRadius = (getHoleRadiusSizingMode() == SizingMode.Absolute) ? getHoleRadius() : 50f;
            seriesThicknessSum += holeRadius;

            final float totalSpacing = (seriesCount - 1) * getSeriesSpacing();
            final float spacing = (getSeriesSpacingMode() == SizingMode.Absolute) ? totalSpacing : totalSpacing * 50f;
            seriesThicknessSum += spacing;

            seriesThicknessSum += maxSelectedSegmentOffset;

            int width = (int) (seriesThicknessSum);
            int height = (int) (seriesThicknessSum);

            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // both dimensions are flexible, keep the desired size
            } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // Allow the height to be set as large as that specified (the width is flexible)
                //noinspection SuspiciousNameCombination
                width = getDefaultSize(width, heightMeasureSpec);
                // Copying the width makes the measured size square.
                height = width;
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // Allow the width to be set as large as that specified (the height is flexible)
                width = getDefaultSize(width, widthMeasureSpec);
                height = width;
            } else {
                // Ask for a width and height as large as the specified ones (and crop if needed).
                width = Math.min(getDefaultSize(width, widthMeasureSpec), getDefaultSize(width, heightMeasureSpec));
                height = width;
            }

            // EXACTLY specs make the base class and the children measure at this square size.
            // Without series the caller's specs pass through untouched.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final SizingMode getHoleRadiusSizingMode() {
        return holeRadiusSizingModeProperty.getValue();
    }

    @Override
    public final void setHoleRadiusSizingMode(SizingMode holeRadiusSizingMode) {
        holeRadiusSizingModeProperty.setStrongValue(holeRadiusSizingMode);
    }

    @Override
    public final float getHoleRadius() {
        return holeRadiusProperty.getValue();
    }

    /**
     * The value is in pixels when the hole sizing mode is Absolute, otherwise in relative units
     * converted during onLayout.
     */
    @Override
    public final void setHoleRadius(float holeRadius) {
        holeRadiusProperty.setStrongValue(holeRadius);
    }

    @Override
    public final float getSeriesSpacing() {
        return seriesSpacingProperty.getValue();
    }

    @Override
    public final void setSeriesSpacing(float seriesSpacing) {
        // The value is read per gap, so with n series it is applied n - 1 times.
        seriesSpacingProperty.setStrongValue(seriesSpacing);
    }

    @Override
    public final SizingMode getSeriesSpacingMode() {
        return seriesSpacingModeProperty.getValue();
    }

    @Override
    public final void setSeriesSpacingMode(SizingMode seriesSpacingMode) {
        seriesSpacingModeProperty.setStrongValue(seriesSpacingMode);
    }

    @Override
    public void onIxveVioRendered(final PieChartRenderedMessage message) {
        eventAggregator.publish(message);

        // Reading the field once means a concurrent setRenderedListener(null) cannot empty it
        // between the check and the call.
        final ISciPieChartSurfaceRenderedListener renderedListener = this.renderedListener;
        if (renderedListener != null) {
            renderedListener.onRendered(this);
        }
    }

    @Override
    public void setRenderedListener(final ISciPieChartSurfaceRenderedListener listener) {
        renderedListener = listener;
    }

    @Override
    public final int getTheme() {
        return theme;
    }

    /**
     * Same id returns at once. This method never writes the field itself; only applyThemeProvider
     * does. Failures from ThemeManager are logged and not rethrown.
     */
    public final void setTheme(int theme) {

        if (this.theme == theme)
            return;

        try {
            ThemeManager.applyTheme(this, theme, getContext());
        } catch (Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    /**
     * Each call builds a new suspender over this surface, and resumeUpdates below answers by
     * requesting a layout.
     */
    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        invalidateLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaches the current modifiers after a window detach. If they are already attached,
        // the early return in attachChartModifiers skips the work.
        attachChartModifiers(chartModifiers);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Modifiers are released while the view is out of a window, and are not cleared, so
        // reattachment can restore them.
        detachChartModifiers(chartModifiers);
    }

    /**
     * Adapter handed to the series helper that forwards each call to the surface. The one
     * exception is invalidateElement, which maps to invalidateLayout because a series change can
     * alter ring sizes.
     */
    private static final class SurfacePropertyHolder implements IPropertyHolder
    {
        private final SciPieChartSurface surface;

        private SurfacePropertyHolder(SciPieChartSurface surface) {
            this.surface = surface;
        }

        @Override
        public void decrementSuspend() {
            surface.decrementSuspend();
        }

        @Override
        public boolean getIsSuspended() {
            return surface.getIsSuspended();
        }

        @Override
        public IServiceContainer getServices() {
            return surface.getServices();
        }

        @Override
        public final AtomicInteger getUpdateSuspenderCount() {
            return surface.getUpdateSuspenderCount();
        }

        @Override
        public void invalidateElement() {
            surface.invalidateLayout();
        }

        @Override
        public void resumeUpdates(IUpdateSuspender suspender) {
            surface.resumeUpdates(suspender);
        }

        @Override
        public IUpdateSuspender suspendUpdates() {
            return surface.suspendUpdates();
        }
    }
}
