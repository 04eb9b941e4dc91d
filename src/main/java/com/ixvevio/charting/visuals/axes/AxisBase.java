/*
 * Implements the shared behaviour of a chart axis on top of AxisCore. It owns pluggable parts: an
 * axis renderer, a title renderer, a grid-lines renderer, a layout manager, a range calculation
 * helper and an info provider. These parts are attached to the parent surface's services in
 * attachTo and detached in detach. Changes mark the axis dirty through invalidateElement.
 * updateAxisMeasurements consumes the provider flag and raises the renderer flag, which update
 * then consumes, and both onDraw overloads draw only when updates are not suspended and the
 * license check passed. Layout-affecting setters rebuild the coordinate calculator and
 * interactivity helper, which zoom and scroll use to derive a new visible range that is limited
 * and then animated.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.IRangeCalculationHelper;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyInteger;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;

/**
 * T is the comparable value type of the axis's ranges, and it is shared with the range calculation
 * helper and every IRange this class builds.
 */
public abstract class AxisBase<T extends Comparable<T>> extends AxisCore<T> implements IAxis, IIxveVioSurfaceProvider {
    public static final String DEFAULT_AXIS_ID = "DefaultAxisId";

    /**
     * A single static instance is shared by every axis that never sets its own tick label style.
     */
    public static final AxisTickLabelStyle DEFAULT_AXIS_TICK_LABEL_STYLE = new AxisTickLabelStyle(Gravity.CENTER, 5, 0, 5, 0);

    /**
     * Whether this axis maps X values. getIsAxisFlipped compares it with the orientation, so an X
     * axis laid out vertically counts as flipped.
     */
    private boolean xAxis;

    private IIxveVioSurface parentSurface;
    private IAxisRenderer axisRenderer;
    private IAxisGridLinesRenderer gridLinesRenderer;
    private IAxisTitleRenderer axisTitleRenderer;
    private IAxisLayoutManager axisLayoutManager;
    private IRangeCalculationHelper<T> rangeCalculationHelper;
    private IAxisInfoProvider axisInfoProvider;
    /**
     * Set by LicenseValidator in the constructor and again in attachTo. While it is false, neither
     * onDraw overload draws anything.
     */
    private boolean isLicensed;

    /**
     * Null until recreateCalculator first runs. zoom, zoomBy and scroll dereference the matching
     * interactivity helper, so a calculator must have been built before they are called.
     */
    protected ICoordinateCalculator currentCoordinateCalculator;
    protected IAxisInteractivityHelper currentInteractivityHelper;

    /**
     * Written together by setAxisTitleMargins and only read back through the getters in this
     * class.
     */
    private int marginLeft, marginTop, marginRight, marginBottom;

    /**
     * Used by properties whose change affects layout: it notifies the layout manager and renderers
     * before invalidating, instead of only requesting a redraw.
     */
    private final AxisBase.LayoutChangeListener layoutChangeListener = new AxisBase.LayoutChangeListener();
    /**
     * Notifiable properties are given the invalidateElement listener from the base class, so
     * changing them only requests a redraw. Title placement and orientation use
     * layoutChangeListener instead.
     */
    protected final SmartPropertyBoolean isLabelCullingEnabledProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);
    protected final SmartPropertyBoolean autoFitMarginLabelsProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);
    protected final SmartProperty<AxisTickLabelStyle> axisTickLabelStyleProperty = new NotifiableSmartProperty<AxisTickLabelStyle>(invalidateElement, DEFAULT_AXIS_TICK_LABEL_STYLE);
    protected final SmartProperty<AxisTitlePlacement> axisTitlePlacementProperty = new NotifiableSmartProperty<AxisTitlePlacement>(layoutChangeListener, AxisTitlePlacement.Auto);
    protected final SmartProperty<AxisTitleOrientation> axisTitleOrientationProperty = new NotifiableSmartProperty<AxisTitleOrientation>(layoutChangeListener, AxisTitleOrientation.Auto);
    protected final SmartPropertyInteger axisTitleGravityProperty = new NotifiableSmartPropertyInteger(invalidateElement, Gravity.CENTER);
    protected final SmartProperty<FontStyle> tickLabelStyleProperty = new NotifiableSmartProperty<FontStyle>(invalidateElement);
    protected final SmartProperty<FontStyle> titleStyleProperty = new NotifiableSmartProperty<FontStyle>(invalidateElement);
    /**
     * When the primary flag changes, the three grid-line properties are set to the new value, so a
     * primary axis shows its grid lines and a secondary one hides them.
     */
    protected final SmartPropertyBoolean isPrimaryAxisProperty = new ObservableSmartPropertyBoolean(new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            // Updates are suspended so that the three property writes and the invalidation are
            // batched. invalidateElement still sets the dirty flags while suspended, even though
            // it skips the surface request.
            final IDisposable disposable = suspendUpdates();
            try {
                applyGridLinesVisibility(AxisBase.this, newValue);
                invalidateElement(true);
            } finally {
                // Disposing in finally resumes updates even if applying the visibility throws.
                disposable.dispose();
            }
        }
    });

    /**
     * Filled by the layout manager's measure in updateAxisMeasurements, and cleared there instead
     * when the axis is GONE.
     */
    private final AxisLayoutState layoutState = new AxisLayoutState();

    private AxisAlignment alignment = AxisAlignment.Auto;
    private boolean centerAxis = false;
    // 0 is the horizontal orientation
    private int orientation = 0;

    /**
     * volatile so that a flag set on one thread is seen by another. isRenderersDirty is consumed
     * by update, isProvidersDirty by updateAxisMeasurements, and isLayoutRectDirty by layoutArea.
     */
    protected volatile boolean isRenderersDirty = false;
    protected volatile boolean isProvidersDirty = false;
    protected volatile boolean isLayoutRectDirty = false;
    /**
     * getLayoutRect returns this instance itself, so callers see later changes made by layoutArea.
     */
    private final Rect layoutRect = new Rect();

    /**
     * Receives the hit-testing, view, context, visibility and layout calls that this axis forwards
     * to it.
     */
    private final IAxisModifierSurface modifierSurface;

    @Override
    public final boolean getBoundsRelativeTo(Rect bounds, IHitTestable hitTestable) {
        return modifierSurface.getBoundsRelativeTo(bounds, hitTestable);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return modifierSurface.isPointWithinBounds(x, y);
    }

    /**
     * Draws the axis line, ticks and title only when the axis is VISIBLE. INVISIBLE and GONE both
     * skip drawing, unlike the grid-line overload below, which ignores visibility.
     */
    @Override
    public final void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        if (!getIsSuspended() && isLicensed && getVisibility() == View.VISIBLE) {
            onDrawAxis(renderContext, assetManager);
        }
    }

    /**
     * Scrolls with no animation and clips against the maximum range through the four-argument
     * overload.
     */
    @Override
    public final void scroll(float pixelsAmount, ClipMode clipMode) {
        scroll(pixelsAmount, clipMode, 0L);
    }

    @Override
    public final void setAxisTitleMargins(int margin) {
        setAxisTitleMargins(margin, margin, margin, margin);
    }

    /**
     * Deprecated alias that sets all four title margins to one value.
     */
    @Deprecated
    @Override
    public final void setMargins(int margin) {
        setAxisTitleMargins(margin, margin, margin, margin);
    }

    /**
     * Zooms immediately, with a duration of 0.
     */
    @Override
    public final void zoom(float startX, float endX) {
        zoom(startX, endX, 0L);
    }

    @Override
    public final void zoomBy(double dv1, double dv2) {
        zoomBy(dv1, dv2, 0L);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF bounds, IHitTestable hitTestable) {
        return modifierSurface.getBoundsRelativeTo(bounds, hitTestable);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable hitTestable) {
        return modifierSurface.isPointWithinBounds(x, y, hitTestable);
    }

    /**
     * Grid lines are drawn into the given render layer whenever the axis is unsuspended and
     * licensed, even if the axis itself is hidden.
     */
    @Override
    public final void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final RenderOperationLayers operationLayer) {
        if (!getIsSuspended() && isLicensed) {
            onDrawGridLines(renderContext, assetManager, operationLayer);
        }
    }

    @Override
    public final void scroll(final float pixelsAmount, final ClipMode clipMode, final long duration) {
        scroll(pixelsAmount, clipMode, ClipModeTarget.MaximumRange, duration);
    }

    /**
     * The margins are stored before the layout manager and renderers are notified, so they read
     * the new values. The redraw then includes the data layer.
     */
    @Override
    public final void setAxisTitleMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;

        notifyLayoutChanged();
        invalidateElement(true);
    }

    @Deprecated
    @Override
    public final void setMargins(int left, int top, int right, int bottom) {
        setAxisTitleMargins(left, top, right, bottom);
    }

    /**
     * Builds the new range on the value returned by RangeFactory.clone rather than on
     * getVisibleRange() directly. The interactivity helper zooms it between the two pixel
     * positions, the visible range limit is applied, and the result is animated over duration
     * milliseconds, where 0 comes from the short overload.
     */
    @Override
    public final void zoom(final float startX, final float endX, final long duration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();

        final IRange<T> vr = RangeFactory.<T>clone(getVisibleRange());
        interactivityHelper.zoom(vr, startX, endX);
        tryApplyVisibleRangeLimitTo(vr);
        animateVisibleRangeTo(vr, duration);
    }

    /**
     * Same sequence as zoom, but the helper adjusts the range by the two value deltas instead of
     * pixel positions.
     */
    @Override
    public final void zoomBy(final double dv1, final double dv2, final long duration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();

        final IRange<T> vr = RangeFactory.<T>clone(getVisibleRange());
        interactivityHelper.zoomBy(vr, dv1, dv2);
        tryApplyVisibleRangeLimitTo(vr);
        animateVisibleRangeTo(vr, duration);
    }

    /**
     * Static form that takes the axis explicitly, for use from the primary-axis listener via
     * AxisBase.this. It uses weak values, as applyThemeProvider does, whereas the public setters
     * use strong values.
     */
    static void applyGridLinesVisibility(AxisBase axis, boolean isVisible) {
        axis.drawMinorGridLinesProperty.setWeakValue(isVisible);
        axis.drawMajorGridLinesProperty.setWeakValue(isVisible);
        axis.drawMajorBandsProperty.setWeakValue(isVisible);
    }

    @Override
    public final void scroll(final float pixelsAmount, final ClipMode clipMode, final ClipModeTarget clipModeTarget) {
        scroll(pixelsAmount, clipMode, clipModeTarget, 0L);
    }

    /**
     * Instance form that the constructor uses to set the initial grid-line visibility from the
     * primary flag.
     */
    private void applyGridLinesVisibility(boolean isVisible) {
        drawMinorGridLinesProperty.setWeakValue(isVisible);
        drawMajorGridLinesProperty.setWeakValue(isVisible);
        drawMajorBandsProperty.setWeakValue(isVisible);
    }

    /**
     * The range is scrolled by pixelsAmount and, unless clipMode is None, clipped against a
     * reference range picked by clipModeTarget. For example, DataRange clips against
     * getDataRange(). MaximumRange and any unlisted target fall to getMaximumRange(). The visible
     * range limit is applied after clipping, so it always has the last word before animation.
     */
    @Override
    public final void scroll(final float pixelsAmount, final ClipMode clipMode, final ClipModeTarget clipModeTarget, final long duration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();

        final IRange<T> vr = RangeFactory.<T>clone(getVisibleRange());
        interactivityHelper.scroll(vr, pixelsAmount);

        if (clipMode != ClipMode.None) {
            IRange<T> refRange = null;

            switch (clipModeTarget) {
                case VisibleRangeLimit:
                    refRange = getVisibleRangeLimit();
                    break;
                case DataRange:
                    refRange = getDataRange();
                    break;
                case MaximumRange:
                default:
                    refRange = getMaximumRange();
                    break;
            }

            interactivityHelper.clipRange(vr, refRange, clipMode);
        }

        tryApplyVisibleRangeLimitTo(vr);
        animateVisibleRangeTo(vr, duration);
    }

    /**
     * The order matters. The axis registers itself as the IAxis service first, then initialises
     * the modifier surface with itself. Grid-line visibility is taken from the primary flag before
     * the default parts are installed. Each setter's invalidateElement only sets dirty flags here
     * because parentSurface is still null. No range calculation helper is set here, so a subclass
     * must call setRangeCalculationHelper before any data or maximum range is requested.
     */
    protected AxisBase(IRange<T> defaultRange, IAxisModifierSurface axisModifierSurface) {
        super(defaultRange);

        getServices().registerService(IAxis.class, this);
        Guard.notNull(axisModifierSurface, "axisModifierSurface");
        this.modifierSurface = axisModifierSurface;
        this.modifierSurface.init(this);

        applyGridLinesVisibility(getIsPrimaryAxis());

        setAxisRenderer(new DefaultAxisRenderer());
        setGridLinesRenderer(new DefaultGridLinesRenderer());
        setAxisTitleRenderer(new DefaultAxisTitleRenderer());
        setAxisLayoutManager(new DefaultAxisLayoutManager());
        setAxisInfoProvider(new DefaultAxisInfoProvider());

        new LicenseValidator().validate(this);
    }

    /**
     * Theme styles are applied as weak values, like the grid-line defaults, while
     * setTickLabelStyle and setTitleStyle store strong values.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        tickLabelStyleProperty.setWeakValue(themeProvider.getTickTextStyle());
        titleStyleProperty.setWeakValue(themeProvider.getAxisTitleTextStyle());
    }

    /**
     * The license is rechecked, then the parent surface is taken from the services and used
     * without a null check, so it must be registered. The modifier surface is added to it, a theme
     * is applied when ThemeManager finds a provider, and only then are the six parts attached.
     */
    @Override
    public void attachTo(IServiceContainer services) {
        new LicenseValidator().validate(this);

        super.attachTo(services);
        parentSurface = services.getService(IIxveVioSurface.class);

        parentSurface.addAxisModifierSurface(modifierSurface);

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        AttachableHelper.tryAttachTo(this, rangeCalculationHelper);
        AttachableHelper.tryAttachTo(this, axisInfoProvider);
        AttachableHelper.tryAttachTo(this, axisRenderer);
        AttachableHelper.tryAttachTo(this, axisTitleRenderer);
        AttachableHelper.tryAttachTo(this, gridLinesRenderer);
        AttachableHelper.tryAttachTo(this, axisLayoutManager);
    }

    /**
     * Distance of the axis from the series area along its own direction. For example, a horizontal
     * axis at left 120 with the area at left 100 gives 20. It returns 0 when the axis is detached
     * or there is no series area.
     */
    protected int calculateAxisOffset() {
        if (isAttached()) {
            final ILayoutable area = parentSurface.getRenderableSeriesArea();

            if (area != null) {
                final Rect parentRect = area.getLayoutRect();
                final Rect rect = this.layoutRect;

                return isHorizontalAxis() ? rect.left - parentRect.left : rect.top - parentRect.top;
            }
        }

        return 0;
    }

    /**
     * Uses the axis's own width, or its height for a vertical axis. When that is 0, as before the
     * first layout, it falls back to the series area. For example, a vertical axis of height 0
     * beside an area 400 high yields 400.
     */
    protected int calculateAxisViewportDimension() {
        final boolean isHorizontal = isHorizontalAxis();
        int lw = isHorizontal ? getLayoutWidth() : getLayoutHeight();

        if (lw == 0 && parentSurface != null) {
            final ILayoutable area = parentSurface.getRenderableSeriesArea();

            if (area != null) {
                lw = isHorizontal ? area.getLayoutWidth() : area.getLayoutHeight();
            }
        }

        return lw;
    }

    /**
     * Overridable point where subclasses can supply their own calculator for the given params and
     * visible bounds.
     */
    protected ICoordinateCalculator createCoordinateCalculator(AxisParams axisParams, double vMin, double vMax) {
        return CoordinateCalculatorFactory.create(axisParams, vMin, vMax);
    }

    /**
     * Guard rejects a range that isValidVisibleRange refuses. The calculator uses the axisParams
     * last filled by recreateCalculator, so it reflects the layout from that time.
     */
    @Override
    public final ICoordinateCalculator createCoordinateCalculatorFrom(final IRange range) {
        Guard.isTrue(isValidVisibleRange(range), "VisibleRange is not valid for this axis");
        return createCoordinateCalculator(axisParams, range.getMinAsDouble(), range.getMaxAsDouble());
    }

    protected IAxisInteractivityHelper createInteractivityHelper(ICoordinateCalculator calc) {
        return new InteractivityHelper<>(calc);
    }

    /**
     * Reverses attachTo. The parts are detached while parentSurface is still set, the modifier
     * surface is removed, and the base detach runs last. The axis must be attached, because
     * parentSurface is dereferenced.
     */
    @Override
    public void detach() {
        AttachableHelper.tryDetachFrom(this, rangeCalculationHelper);
        AttachableHelper.tryDetachFrom(this, axisInfoProvider);
        AttachableHelper.tryDetachFrom(this, axisRenderer);
        AttachableHelper.tryDetachFrom(this, axisTitleRenderer);
        AttachableHelper.tryDetachFrom(this, gridLinesRenderer);
        AttachableHelper.tryDetachFrom(this, axisLayoutManager);

        parentSurface.removeAxisModifierSurface(modifierSurface);
        parentSurface = null;

        super.detach();
    }

    @Override
    public final boolean getAutoFitMarginalLabels() {
        return autoFitMarginLabelsProperty.getValue();
    }

    @Override
    public final AxisAlignment getAxisAlignment() {
        return alignment;
    }

    @Override
    public IAxisInfoProvider getAxisInfoProvider() {
        return axisInfoProvider;
    }

    @Override
    public final AxisLayoutState getAxisLayoutState() {
        return layoutState;
    }

    @Override
    public final IAxisModifierSurface getAxisModifierSurface() {
        return modifierSurface;
    }

    @Override
    public final int getAxisOffset() {
        return axisParams.offset;
    }

    @Override
    public final AxisTickLabelStyle getAxisTickLabelStyle() {
        return axisTickLabelStyleProperty.getValue();
    }

    @Override
    public final int getAxisTitleGravity() {
        return axisTitleGravityProperty.getValue();
    }

    @Override
    public final int getAxisTitleMarginBottom() {
        return marginBottom;
    }

    @Override
    public final int getAxisTitleMarginLeft() {
        return marginLeft;
    }

    @Override
    public final int getAxisTitleMarginRight() {
        return marginRight;
    }

    @Override
    public final int getAxisTitleMarginTop() {
        return marginTop;
    }

    @Override
    public final AxisTitleOrientation getAxisTitleOrientation() {
        return axisTitleOrientationProperty.getValue();
    }

    @Override
    public final AxisTitlePlacement getAxisTitlePlacement() {
        return axisTitlePlacementProperty.getValue();
    }

    @Override
    public final int getAxisViewportDimension() {
        return axisParams.viewportDimension;
    }

    @Override
    public final Context getContext() {
        return modifierSurface.getContext();
    }

    @Override
    public final ICoordinateCalculator getCurrentCoordinateCalculator() {
        return currentCoordinateCalculator;
    }

    @Override
    public final IAxisInteractivityHelper getCurrentInteractivityHelper() {
        return currentInteractivityHelper;
    }

    @Override
    public IRange<T> getDataRange(boolean forceInclusiveOfZero) {
        return rangeCalculationHelper.getDataRange(forceInclusiveOfZero);
    }

    /**
     * True when orientation and role disagree. For example, an X axis with orientation 1 gives
     * isHorizontalAxis false, which differs from xAxis true, so it is flipped.
     */
    @Override
    public final boolean getIsAxisFlipped() {
        return isHorizontalAxis() != xAxis;
    }

    @Override
    public final boolean getIsLabelCullingEnabled() {
        return isLabelCullingEnabledProperty.getValue();
    }

    @Override
    public final boolean getIsPrimaryAxis() {
        return isPrimaryAxisProperty.getValue();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    /**
     * The helper's maximum range is narrowed in place by the visible range limit before it is
     * returned. scroll relies on this when clipping to MaximumRange.
     */
    @Override
    public final IRange<T> getMaximumRange(boolean forceInclusiveOfZero) {
        final IRange<T> mr = rangeCalculationHelper.getMaximumRange(forceInclusiveOfZero);

        // Apply VisibleRangeLimit
        tryApplyVisibleRangeLimitTo(mr);

        return mr;
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final FontStyle getTickLabelStyle() {
        return tickLabelStyleProperty.getValue();
    }

    @Override
    public final FontStyle getTitleStyle() {
        return titleStyleProperty.getValue();
    }

    @Override
    public final android.view.View getView() {
        return modifierSurface.getView();
    }

    /**
     * Like getMaximumRange, the helper's windowed Y range is passed through the visible range
     * limit before it is returned.
     */
    @Override
    public final IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> screenXMap) {
        final IRange<T> wr = rangeCalculationHelper.getWindowedYRange(screenXMap);

        // Apply VisibleRangeLimit
        tryApplyVisibleRangeLimitTo(wr);

        return wr;
    }

    @Override
    public AxisInfo hitTest(Comparable hitPoint) {
        return AxisInfo.obtain(this, hitPoint);
    }

    /**
     * The flags are updated before the suspension check, so a suspended axis still does the work
     * on the next pass. Because of the OR, a false argument never clears a pending flag.
     */
    @Override
    public void invalidateElement(boolean renderDataLayer) {
        this.isRenderersDirty |= renderDataLayer;
        this.isProvidersDirty |= renderDataLayer;

        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Axis", "IsSuspended=true. Ignoring InvalidateElement() call");
            return;
        }

        if (this.parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public boolean isCategoryAxis() {
        return false;
    }

    @Override
    public final boolean isCenterAxis() {
        return centerAxis;
    }

    @Override
    public final boolean isHorizontalAxis() {
        return orientation == 0;
    }

    @Override
    public final boolean isXAxis() {
        return xAxis;
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        // Work happens when the bounds differ from layoutRect, or when onParentSurfaceResized has
        // already forced the flag, even with identical bounds.
        isLayoutRectDirty |= layoutRect.left != left || layoutRect.top != top || layoutRect.right != right || layoutRect.bottom != bottom;
        if (isLayoutRectDirty) {
            try {
                // The old size is captured before set() so that onSizeChanged receives both sizes.
                int oldWidth = layoutRect.width();
                int oldHeight = layoutRect.height();

                layoutRect.set(left, top, right, bottom);
                modifierSurface.layoutArea(left, top, right, bottom);

                onSizeChanged(layoutRect.width(), layoutRect.height(), oldWidth, oldHeight);
            } finally {
                // Cleared in finally so that a throwing onSizeChanged does not leave layout
                // permanently forced.
                isLayoutRectDirty = false;
            }
        }
    }

    @Override
    public void onDataRangeChanged() {
        super.onDataRangeChanged();
        rangeCalculationHelper.onDataRangeChanged();
    }

    /**
     * Subclasses can override this to change what is drawn; the axis renderer draws before the
     * title renderer.
     */
    protected void onDrawAxis(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        axisRenderer.onDraw(renderContext, assetManager);
        axisTitleRenderer.onDraw(renderContext, assetManager);
    }

    protected void onDrawGridLines(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers operationLayer) {
        gridLinesRenderer.onDraw(renderContext, assetManager, operationLayer);
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage msg) {
        // Forces the next layoutArea call to re-run its size handling even if the bounds come back
        // unchanged.
        isLayoutRectDirty = true;
    }

    /**
     * Each renderer is told that the render surface changed, then a full redraw is requested.
     */
    @Override
    public void onRenderSurfaceChanged() {
        axisRenderer.onRenderSurfaceChanged();
        axisTitleRenderer.onRenderSurfaceChanged();
        gridLinesRenderer.onRenderSurfaceChanged();
        invalidateElement(true);
    }

    /**
     * The viewport dimension and offset in axisParams come from layoutRect, so the calculator is
     * rebuilt on every size change.
     */
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        recreateCalculator();
        invalidateElement(true);
    }

    /**
     * Called by updateAxisMeasurements when the provider flag is set. Ticks are updated before
     * labels.
     */
    protected void onUpdateMeasure() {
        getTickProvider().update();
        getLabelProvider().update();
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        // Keeps the modifier surface's visibility in step with the axis, so hit testing follows
        // what is shown.
        modifierSurface.setVisibility(visibility);
    }

    @Override
    protected void onVisibleRangeChanged(IRange oldRange, IRange newRange, boolean animated) {
        super.onVisibleRangeChanged(oldRange, newRange, animated);
        // The viewport manager is told only while the axis is attached.
        if (parentSurface != null) {
            parentSurface.getViewportManager().onVisibleRangeChanged(this, oldRange, newRange, animated);
        }
    }

    /**
     * axisParams is refreshed under the write lock. The calculator is then built from the current
     * visible range's bounds, and the interactivity helper is rebuilt around it, so zoom and
     * scroll use the new mapping.
     */
    @Override
    protected final void recreateCalculator() {
        axisParamsLock.writeLock();

        try {
            updateAxisParams(axisParams);
        } finally {
            axisParamsLock.writeUnlock();
        }

        IRange<T> vr = getVisibleRange();
        this.currentCoordinateCalculator = createCoordinateCalculator(axisParams, vr.getMinAsDouble(), vr.getMaxAsDouble());
        this.currentInteractivityHelper = createInteractivityHelper(currentCoordinateCalculator);
    }

    @Override
    public final void setAutoFitMarginalLabels(boolean autoFitMarginalLabels) {
        this.autoFitMarginLabelsProperty.setStrongValue(autoFitMarginalLabels);
    }

    /**
     * Unchanged values return early. The centre flag is passed as both its old and new value
     * because only alignment changes. The calculator is rebuilt only when a layout manager exists,
     * but layout listeners are always notified.
     */
    @Override
    public final void setAxisAlignment(AxisAlignment alignment) {
        if (this.alignment == alignment) {
            return;
        }

        AxisAlignment oldAlignment = this.alignment;
        this.alignment = alignment;
        boolean isCenterAxis = this.centerAxis;

        IIxveVioSurface ps = parentSurface;
        if (ps != null) {
            ILayoutManager lm = ps.getLayoutManager();
            if (lm != null) {
                lm.onAxisPlacementChanged(this, oldAlignment, isCenterAxis, alignment, isCenterAxis);
                recreateCalculator();
            }
        }

        notifyLayoutChanged();
        invalidateElement(true);
    }

    /**
     * Unlike the renderer setters, it has no null guard and calls the no-argument
     * invalidateElement.
     */
    @Override
    public void setAxisInfoProvider(IAxisInfoProvider value) {
        if (axisInfoProvider == value) {
            return;
        }
        AttachableHelper.tryDetachFrom(this, axisInfoProvider);
        axisInfoProvider = value;
        AttachableHelper.tryAttachTo(this, value);
        invalidateElement();
    }

    /**
     * Shared pattern for part setters: reject null, ignore the same instance, detach the old part,
     * attach the new one, then request a full redraw.
     */
    protected final void setAxisLayoutManager(IAxisLayoutManager axisLayoutManager) {
        Guard.notNull(axisLayoutManager, "AxisLayoutManager should be not null");
        if (this.axisLayoutManager == axisLayoutManager) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, this.axisLayoutManager);
        this.axisLayoutManager = axisLayoutManager;
        AttachableHelper.tryAttachTo(this, axisLayoutManager);

        invalidateElement(true);
    }

    protected final void setAxisRenderer(IAxisRenderer axisRenderer) {
        Guard.notNull(axisRenderer, "AxisRenderer should be not null");
        if (this.axisRenderer == axisRenderer) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, this.axisRenderer);
        this.axisRenderer = axisRenderer;
        AttachableHelper.tryAttachTo(this, axisRenderer);

        invalidateElement(true);
    }

    @Override
    public final void setAxisTickLabelStyle(AxisTickLabelStyle axisTickLabelStyle) {
        this.axisTickLabelStyleProperty.setStrongValue(axisTickLabelStyle);
    }

    @Override
    public final void setAxisTitleGravity(int axisTitleGravity) {
        this.axisTitleGravityProperty.setStrongValue(axisTitleGravity);
    }

    @Override
    public final void setAxisTitleOrientation(AxisTitleOrientation axisTitleOrientation) {
        this.axisTitleOrientationProperty.setStrongValue(axisTitleOrientation);
    }

    @Override
    public final void setAxisTitlePlacement(AxisTitlePlacement axisTitlePlacement) {
        this.axisTitlePlacementProperty.setStrongValue(axisTitlePlacement);
    }

    protected final void setAxisTitleRenderer(IAxisTitleRenderer axisTitleRenderer) {
        Guard.notNull(axisTitleRenderer, "AxisTitleRenderer should be not null");
        if (this.axisTitleRenderer == axisTitleRenderer) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, this.axisTitleRenderer);
        this.axisTitleRenderer = axisTitleRenderer;
        AttachableHelper.tryAttachTo(this, axisTitleRenderer);

        invalidateElement(true);
    }

    protected final void setGridLinesRenderer(IAxisGridLinesRenderer gridLinesRenderer) {
        Guard.notNull(gridLinesRenderer, "GridLinesRenderer should be not null");
        if (this.gridLinesRenderer == gridLinesRenderer) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, this.gridLinesRenderer);
        this.gridLinesRenderer = gridLinesRenderer;
        AttachableHelper.tryAttachTo(this, gridLinesRenderer);

        invalidateElement(true);
    }

    /**
     * Since equal values return early, the previous value must be the negation of the new one. The
     * alignment is passed unchanged as both old and new.
     */
    @Override
    public final void setIsCenterAxis(boolean value) {
        if (this.centerAxis == value) {
            return;
        }

        this.centerAxis = value;
        AxisAlignment currentAlignment = this.alignment;
        boolean oldValue = !value;

        IIxveVioSurface ps = parentSurface;
        if (ps != null) {
            ILayoutManager lm = ps.getLayoutManager();
            if (lm != null) {
                lm.onAxisPlacementChanged(this, currentAlignment, oldValue, currentAlignment, value);
                recreateCalculator();
            }
        }

        notifyLayoutChanged();
        invalidateElement(true);
    }

    @Override
    public final void setIsLabelCullingEnabled(boolean isLabelCullingEnabled) {
        this.isLabelCullingEnabledProperty.setStrongValue(isLabelCullingEnabled);
    }

    @Override
    public final void setIsPrimaryAxis(boolean isPrimaryAxis) {
        this.isPrimaryAxisProperty.setStrongValue(isPrimaryAxis);
    }

    /**
     * There is no equality check, so every call notifies layout and rebuilds the calculator, since
     * axisParams.isXAxis depends on it.
     */
    @Override
    public final void setIsXAxis(boolean value) {
        xAxis = value;
        notifyLayoutChanged();
        recreateCalculator();
        invalidateElement(true);
    }

    /**
     * Orientation feeds isHorizontalAxis, so layout is notified and the calculator is rebuilt
     * after a change.
     */
    @Override
    public final void setOrientation(int value) {
        if (this.orientation == value)
            return;

        this.orientation = value;

        notifyLayoutChanged();
        recreateCalculator();
        invalidateElement(true);
    }

    /**
     * The helper must be set before getDataRange, getMaximumRange, getWindowedYRange or
     * onDataRangeChanged is used, since they dereference it without a check.
     */
    protected final void setRangeCalculationHelper(final IRangeCalculationHelper<T> helper) {
        Guard.notNull(helper, "RangeCalculationHelper should be not null");

        if (this.rangeCalculationHelper == helper) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, this.rangeCalculationHelper);
        this.rangeCalculationHelper = helper;
        AttachableHelper.tryAttachTo(this, helper);
        invalidateElement(true);
    }

    @Override
    public final void setTickLabelStyle(FontStyle tickLabelStyle) {
        this.tickLabelStyleProperty.setStrongValue(tickLabelStyle);
    }

    @Override
    public final void setTitleStyle(FontStyle titleStyle) {
        this.titleStyleProperty.setStrongValue(titleStyle);
    }

    @Override
    public final boolean translatePoint(PointF translation, IHitTestable relativeTo) {
        return modifierSurface.translatePoint(translation, relativeTo);
    }

    /**
     * Runs only after invalidation or measuring. Axis layout is skipped when the axis is GONE, but
     * grid lines are still laid out to the viewport size. The flag is cleared in finally even if
     * layout throws.
     */
    @Override
    public final void update(IAssetManager2D assetManager, RenderPassState renderPassState) {
        if (isRenderersDirty) {
            try {
                if (getVisibility() != View.GONE) {
                    axisLayoutManager.onLayout(assetManager, axisRenderer, axisTitleRenderer);
                }

                final Size s = renderPassState.getViewportSize();
                gridLinesRenderer.onLayout(assetManager, s.width, s.height);
            } finally {
                isRenderersDirty = false;
            }
        }
    }

    /**
     * Provider work clears its own flag first. A measured axis then sets the renderer flag in
     * finally, so update lays out the new measurements. A GONE axis clears its layout state
     * instead and leaves the renderer flag as it was.
     */
    @Override
    public final void updateAxisMeasurements() {
        if (isProvidersDirty) {
            try {
                onUpdateMeasure();
            } finally {
                isProvidersDirty = false;
            }

            if (getVisibility() != View.GONE) {
                try {
                    axisLayoutManager.measure(axisRenderer, axisTitleRenderer, layoutState);
                } finally {
                    isRenderersDirty = true;
                }
            } else {
                layoutState.clear();
            }
        }
    }

    /**
     * Viewport dimension and offset are derived from layoutRect and the series area, so these
     * values go stale until recreateCalculator runs after layout.
     */
    protected void updateAxisParams(AxisParams axisParams) {
        axisParams.flipCoordinates = getFlipCoordinates();
        axisParams.isXAxis = isXAxis();
        axisParams.isHorizontalAxis = isHorizontalAxis();
        axisParams.viewportDimension = calculateAxisViewportDimension();
        axisParams.offset = calculateAxisOffset();
    }

    @Override
    public void updateCore(RenderPassState renderPassState) {
        // Calculate tick coordinates
        getTickCoordinatesProvider().update();
    }

    /**
     * Sets isLicensed only on AxisBase instances, requiring both a valid license and FEATURE_2D.
     * Any other object passed in is ignored.
     */
    private static final class LicenseValidator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(final Object object) {
            if (object instanceof AxisBase<?>) {
                ((AxisBase<?>) object).isLicensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }

    /**
     * Used by the title placement and orientation properties, so a change both notifies layout
     * listeners and requests a redraw.
     */
    private class LayoutChangeListener implements IPropertyChangeListener {
        @Override
        public void onPropertyChanged() {
            notifyLayoutChanged();
            invalidateElement(true);
        }
    }

    /**
     * All three parts must be set, since none is null-checked. The constructor installs them
     * before anything can call this.
     */
    private void notifyLayoutChanged() {
        axisLayoutManager.onAxisLayoutChanged();
        axisRenderer.onAxisLayoutChanged();
        axisTitleRenderer.onAxisLayoutChanged();
    }
}
