/*
 * Lets a list of stacked series stand on the surface as one renderable series. A collection
 * observer keeps the children in step with the list: it detaches removed children, gives added
 * children the group's axis ids and attaches them once the group has parent services. On each
 * render pass, updateRenderPassData first asks every child whether stacking must be redone, then
 * lets each child build its own data, and only then calls the abstract stacking step. After that,
 * update and onDraw walk the children in list order. Data, axis and color getters read through the
 * first child, and hit tests take the best result among the visible children.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.transformation.IRenderPassDataTransformation;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A group of stacked series that is itself one renderable series on the surface: it attaches its
 * children to the surface, lets each build its own render pass data and then stacks them (see
 * {@link #updateStackedRenderPassDataValues}), and draws them in order.
 */
public abstract class StackedSeriesCollectionBase<T extends IStackedRenderableSeries> extends ObservableCollection<T> implements IRenderableSeries {

    protected final InvalidatableElementCallback invalidateElementCallback = new InvalidatableElementCallback(this);

    /**
     * The group's own service container, with the group registered under two interfaces in the
     * constructor; isAttached reports whether this container is attached.
     */
    private final AttachableServiceContainer services = new AttachableServiceContainer();
    /**
     * Returned by getUpdateSuspenderCount for the UpdateSuspender objects that suspendUpdates
     * creates around this group.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();
    /**
     * Add, remove and notify are synchronized on this object, and add skips a listener already in
     * the list, so each listener is called once per change.
     */
    private final ArrayList<RenderableSeriesChangeListener> isVisibleChangeListeners = new ArrayList<>();
    private final ArrayList<RenderableSeriesChangeListener> isSelectedChangeListeners = new ArrayList<>();
    /**
     * Reused for every child's hit test; takeResult copies from it into the caller's result before
     * the next child overwrites it.
     */
    private final HitTestInfo childHitTestInfo = new HitTestInfo();

    /**
     * Fixed for the life of the group: setSeriesInfoProvider throws, and attachTo and detach
     * attach it to this group and detach it again.
     */
    private final ISeriesInfoProvider seriesInfoProvider;
    /**
     * Non-null only between attachTo and detach; children added while it is null are attached by
     * the next attachTo.
     */
    private IServiceContainer parentServices;
    private IIxveVioSurface parentSurface;

    private boolean isVisible = true;
    private boolean isSelected;
    private float opacity = 1f;
    private IStyle selectedSeriesStyle;
    /**
     * Copied onto each child when it is added and on every setXAxisId or setYAxisId call, so the
     * children take the group's axes.
     */
    private String xAxisId = "DefaultAxisId";
    private String yAxisId = "DefaultAxisId";
    private PenStyle strokeStyle;
    private IPointMarker pointMarker;
    private IPaletteProvider paletteProvider;
    private IRenderPassDataTransformation renderPassDataTransformation;
    private ResamplingMode resamplingMode = ResamplingMode.Auto;

    protected StackedSeriesCollectionBase(ISeriesInfoProvider seriesInfoProvider) {
        this.seriesInfoProvider = seriesInfoProvider;
        // Lookups of either interface in this container return the group itself, not a child.
        services.registerService(IRenderableSeries.class, this);
        services.registerService(IRenderableSeriesCore.class, this);

        addObserver(new ICollectionObserver<T>() {
            @Override
            public void onCollectionChanged(ObservableCollection<T> sender, CollectionChangedEventArgs<T> args) {
                // A removed child is detached only if it reports itself attached, so a child that
                // was never attached is left alone.
                for (T item : args.getOldItems()) {
                    if (item.isAttached()) {
                        item.detach();
                    }
                }
                for (T item : args.getNewItems()) {
                    // The axis ids are copied before attaching, so the child already carries the
                    // group's ids when it attaches.
                    item.setXAxisId(xAxisId);
                    item.setYAxisId(yAxisId);
                    // While the group is detached, the new child only takes the axis ids; attachTo
                    // attaches it later.
                    if (parentServices != null && !item.isAttached()) {
                        item.attachTo(parentServices);
                    }
                }
                // One invalidation per change event, whether items were added, removed or both;
                // invalidateElement ignores it while the group is suspended or detached.
                invalidateElement();
            }
        });
    }

    /**
     * Completes the render pass data of the children once each has built its own: the stacking
     * itself.
     */
    protected abstract void updateStackedRenderPassDataValues(IAxis xAxis, IAxis yAxis);

    /**
     * Called on every render pass after the children were updated.
     */
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
    }

    // ---- attaching

    @Override
    public void attachTo(IServiceContainer parentServices) {
        // Stored before the children are attached, so the collection observer also attaches
        // children added from now on.
        this.parentServices = parentServices;
        services.attachTo(parentServices);
        // The surface is looked up once and cached; getContext, getParentSurface and
        // invalidateElement use it until detach clears it.
        parentSurface = parentServices.getService(IIxveVioSurface.class);
        for (int i = 0, size = size(); i < size; i++) {
            final T item = get(i);
            if (!item.isAttached()) {
                item.attachTo(parentServices);
            }
        }
        // The info provider is attached after the group and its children; detach reverses this and
        // detaches it first.
        AttachableHelper.tryAttachTo(this, seriesInfoProvider);
    }

    @Override
    public void detach() {
        AttachableHelper.tryDetachFrom(this, seriesInfoProvider);
        for (int i = 0, size = size(); i < size; i++) {
            final T item = get(i);
            if (item.isAttached()) {
                item.detach();
            }
        }
        // Cleared before the services detach; from here on invalidateElement stops reaching the
        // surface and new children are no longer attached.
        parentSurface = null;
        parentServices = null;
        services.detach();
    }

    @Override
    public boolean isAttached() {
        return services.isAttached();
    }

    @Override
    public IServiceContainer getServices() {
        return services;
    }

    @Override
    public Context getContext() {
        // Null when the group is detached or the parent services held no surface.
        return parentSurface != null ? parentSurface.getContext() : null;
    }

    @Override
    public IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    // ---- suspending and invalidating

    @Override
    public IUpdateSuspender suspendUpdates() {
        // Each call creates a new suspender around this group; resumeUpdates below then redraws
        // once.
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        // Changes held back while suspended are redrawn by one invalidation, whichever suspender
        // is resumed.
        invalidateElement();
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public void invalidateElement() {
        // Invalidations are dropped while the group is suspended or has no surface; resumeUpdates
        // makes up for the suspended case.
        if (!getIsSuspended() && parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public void invalidateRenderPassData() {
        // Only the children hold render pass data, so invalidating the group means invalidating
        // each child.
        for (int i = 0, size = size(); i < size; i++) {
            get(i).invalidateRenderPassData();
        }
    }

    // ---- visibility, selection, opacity

    @Override
    public boolean getIsVisible() {
        return isVisible;
    }

    @Override
    public void setIsVisible(boolean isVisible) {
        // An equal value returns early, so listeners and the surface hear only about real changes.
        if (this.isVisible != isVisible) {
            this.isVisible = isVisible;
            // Visibility listeners run before the invalidation; setIsSelected does the reverse
            // order.
            notifyListeners(isVisibleChangeListeners);
            invalidateElement();
        }
    }

    @Override
    public boolean getIsSelected() {
        return isSelected;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        if (this.isSelected != isSelected) {
            this.isSelected = isSelected;
            // With a null style only the flag changes; otherwise the style is applied on select
            // and discarded on deselect, before the invalidation and listeners.
            final IStyle style = selectedSeriesStyle;
            if (style != null) {
                if (isSelected) {
                    style.tryApplyStyle(this);
                } else {
                    style.tryDiscardStyle(this);
                }
            }
            invalidateElement();
            notifyListeners(isSelectedChangeListeners);
        }
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public void setOpacity(float opacity) {
        // Pushed to the current children only; children added later keep their own opacity, since
        // the collection observer copies only the axis ids.
        this.opacity = opacity;
        for (int i = 0, size = size(); i < size; i++) {
            get(i).setOpacity(opacity);
        }
        invalidateElement();
    }

    @Override
    public IStyle getSelectedSeriesStyle() {
        return selectedSeriesStyle;
    }

    @Override
    public void setSelectedSeriesStyle(IStyle style) {
        // The old style is discarded only if it was applied, that is while selected, and the new
        // one is applied under the same condition, so at most one selection style is in effect.
        if (selectedSeriesStyle != null && isSelected) {
            selectedSeriesStyle.tryDiscardStyle(this);
        }
        selectedSeriesStyle = style;
        if (style != null && isSelected) {
            style.tryApplyStyle(this);
        }
        invalidateElement();
    }

    @Override
    public synchronized void addIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        // Adding the same listener twice leaves one entry, so a single remove takes it out.
        if (!isVisibleChangeListeners.contains(listener)) isVisibleChangeListeners.add(listener);
    }

    @Override
    public synchronized void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        isVisibleChangeListeners.remove(listener);
    }

    @Override
    public synchronized void addIsSelectedChangeListener(RenderableSeriesChangeListener listener) {
        if (!isSelectedChangeListeners.contains(listener)) isSelectedChangeListeners.add(listener);
    }

    @Override
    public synchronized void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener) {
        isSelectedChangeListeners.remove(listener);
    }

    /**
     * Holds the same monitor as add and remove, so the list cannot change from another thread
     * while listeners run; they are called in list order.
     */
    private synchronized void notifyListeners(ArrayList<RenderableSeriesChangeListener> listeners) {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onRenderableSeriesChanged(this);
        }
    }

    // ---- data: the group shows the data of its first series

    private T first() {
        // Null for an empty collection; getters that read through it return null then, unless
        // noted otherwise.
        return size() > 0 ? get(0) : null;
    }

    @Override
    public IDataSeries getDataSeries() {
        final T first = first();
        return first != null ? first.getDataSeries() : null;
    }

    /**
     * The data belongs to the stacked series; set it on each of them.
     */
    @Override
    public void setDataSeries(IDataSeries dataSeries) {
        throw new UnsupportedOperationException("Set the data series of the stacked series in the collection");
    }

    @Override
    public boolean hasDataSeries() {
        // True if any child has a data series, while getDataSeries looks only at the first.
        for (int i = 0, size = size(); i < size; i++) {
            if (get(i).hasDataSeries()) return true;
        }
        return false;
    }

    @Override
    public IReadWriteLock getDataSeriesLock() {
        // Needs at least one series in the collection, since first() is null when it is empty.
        return first().getDataSeriesLock();
    }

    @Override
    public ISeriesRenderPassData getCurrentRenderPassData() {
        final T first = first();
        return first != null ? first.getCurrentRenderPassData() : null;
    }

    @Override
    public IReadWriteLock getRenderPassDataLock() {
        // Like getDataSeriesLock, this needs at least one series in the collection.
        return first().getRenderPassDataLock();
    }

    @Override
    public IAxis getXAxis() {
        final T first = first();
        return first != null ? first.getXAxis() : null;
    }

    @Override
    public IAxis getYAxis() {
        final T first = first();
        return first != null ? first.getYAxis() : null;
    }

    @Override
    public String getXAxisId() {
        return xAxisId;
    }

    @Override
    public void setXAxisId(String xAxisId) {
        this.xAxisId = xAxisId;
        // Set on every current child here, and later children get it through the collection
        // observer.
        for (int i = 0, size = size(); i < size; i++) get(i).setXAxisId(xAxisId);
        invalidateElement();
    }

    @Override
    public String getYAxisId() {
        return yAxisId;
    }

    @Override
    public void setYAxisId(String yAxisId) {
        this.yAxisId = yAxisId;
        for (int i = 0, size = size(); i < size; i++) get(i).setYAxisId(yAxisId);
        invalidateElement();
    }

    // ---- styles and components of the group

    @Override
    public PenStyle getStrokeStyle() {
        return strokeStyle;
    }

    @Override
    public void setStrokeStyle(PenStyle strokeStyle) {
        this.strokeStyle = strokeStyle;
        invalidateElement();
    }

    @Override
    public int getSeriesColor() {
        final T first = first();
        // Falls back in order: the first child's color, then the group's stroke color, then opaque
        // white (0xFFFFFFFF) when the group is empty and has no stroke style.
        return first != null ? first.getSeriesColor() : (strokeStyle != null ? strokeStyle.getColor() : 0xFFFFFFFF);
    }

    @Override
    public IPointMarker getPointMarker() {
        return pointMarker;
    }

    @Override
    public void setPointMarker(IPointMarker pointMarker) {
        this.pointMarker = pointMarker;
        invalidateElement();
    }

    @Override
    public IPaletteProvider getPaletteProvider() {
        return paletteProvider;
    }

    @Override
    public void setPaletteProvider(IPaletteProvider paletteProvider) {
        this.paletteProvider = paletteProvider;
        invalidateElement();
    }

    @Override
    public ISeriesInfoProvider getSeriesInfoProvider() {
        return seriesInfoProvider;
    }

    /**
     * The series info of a group comes from its constructor.
     */
    @Override
    public void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider) {
        throw new UnsupportedOperationException("The series info provider of a stacked collection is fixed");
    }

    @Override
    public IRenderPassDataTransformation getRenderPassDataTransformation() {
        return renderPassDataTransformation;
    }

    @Override
    public void setRenderPassDataTransformation(IRenderPassDataTransformation transformation) {
        this.renderPassDataTransformation = transformation;
    }

    @Override
    public ResamplingMode getResamplingMode() {
        return resamplingMode;
    }

    @Override
    public void setResamplingMode(ResamplingMode resamplingMode) {
        this.resamplingMode = resamplingMode;
        // Pushed to the current children only; children added later keep their own mode.
        for (int i = 0, size = size(); i < size; i++) get(i).setResamplingMode(resamplingMode);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        for (int i = 0, size = size(); i < size; i++) get(i).applyThemeProvider(themeProvider);
    }

    // ---- render pass

    @Override
    public boolean isValidForUpdate() {
        // True when at least one child is valid for update; an empty group never is.
        for (int i = 0, size = size(); i < size; i++) {
            if (get(i).isValidForUpdate()) return true;
        }
        return false;
    }

    @Override
    public boolean isValidForDrawing() {
        // The group must be visible and at least one child must have valid render pass data.
        return getIsVisible() && hasValidRenderPassData();
    }

    public boolean hasValidRenderPassData() {
        for (int i = 0, size = size(); i < size; i++) {
            if (get(i).hasValidRenderPassData()) return true;
        }
        return false;
    }

    @Override
    public void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState) {
        // An empty group returns at once, so the stacking step never runs without children.
        final int size = size();
        if (size == 0) {
            return;
        }
        // Taken once and passed to every child's check, so all children are compared against the
        // same calculators and viewport size.
        final ICoordinateCalculator xCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCalculator = yAxis.getCurrentCoordinateCalculator();
        final Size viewportSize = renderPassState.getViewportSize();

        // Asked before the children update, which resets what they compare against.
        boolean stackingRequired = false;
        // The |= operator still calls the check on every child after one has returned true, so
        // each child gets its check before the update below.
        for (int i = 0; i < size; i++) {
            stackingRequired |= get(i).isUpdateOfStackedRenderPassDataRequired(xCalculator, yCalculator, viewportSize);
        }
        // Each child builds its own unstacked data first; the stacking step needs all of them
        // done.
        for (int i = 0; i < size; i++) {
            get(i).updateRenderPassData(xAxis, yAxis, renderPassState);
        }

        // Stacking runs only if some child asked for it, every child has valid data whether
        // visible or not, and at least one child is visible. Example: with three children all
        // valid and the second hidden, stacking runs; if the third child's data is invalid, this
        // pass is not stacked.
        boolean allValid = true;
        boolean anyVisible = false;
        for (int i = 0; i < size; i++) {
            final T item = get(i);
            allValid &= item.hasValidRenderPassData();
            anyVisible |= item.getIsVisible();
        }
        if (stackingRequired && allValid && anyVisible) {
            updateStackedRenderPassDataValues(xAxis, yAxis);
        }
    }

    @Override
    public void update(IAssetManager2D assetManager, RenderPassState renderPassState) {
        for (int i = 0, size = size(); i < size; i++) {
            get(i).update(assetManager, renderPassState);
        }
        // Runs after all children have updated, and only when at least one child has valid render
        // pass data.
        if (hasValidRenderPassData()) {
            internalUpdate(assetManager, renderPassState);
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // A hidden group draws none of its children, whatever their own visibility.
        if (!getIsVisible()) {
            return;
        }
        // The last series is on top of the stack, so it is drawn last.
        for (int i = 0, size = size(); i < size; i++) {
            get(i).onDraw(renderContext, assetManager);
        }
    }

    @Override
    public void onRenderSurfaceChanged() {
        for (int i = 0, size = size(); i < size; i++) get(i).onRenderSurfaceChanged();
    }

    // ---- hit tests: the first series hit, or else the first series with a nearest point

    @Override
    public void hitTest(HitTestInfo hitTestResult, float x, float y) {
        // Uses a default radius of 10, in the same units as x and y.
        hitTest(hitTestResult, x, y, 10f);
    }

    @Override
    public void hitTest(HitTestInfo hitTestResult, float x, float y, float hitTestRadius) {
        // Cleared first, so an empty group, or one whose children are all hidden, returns an empty
        // result.
        hitTestResult.clear();
        for (int i = 0, size = size(); i < size; i++) {
            final T item = get(i);
            // Hidden children are skipped, so they can be neither hit nor nearest.
            if (!item.getIsVisible()) continue;
            item.hitTest(childHitTestInfo, x, y, hitTestRadius);
            // The search stops at the first child that reports a hit; until then the first
            // non-empty miss is kept. Example: child 0 returns a nearest point without a hit and
            // it is kept; child 1 returns empty and is ignored; child 2 hits, replaces the kept
            // result, and the search ends.
            if (takeResult(hitTestResult)) return;
        }
    }

    @Override
    public void verticalSliceHitTest(HitTestInfo hitTestResult, float x, float y) {
        hitTestResult.clear();
        for (int i = 0, size = size(); i < size; i++) {
            final T item = get(i);
            if (!item.getIsVisible()) continue;
            item.verticalSliceHitTest(childHitTestInfo, x, y);
            if (takeResult(hitTestResult)) return;
        }
    }

    /**
     * Copies the child's result if it is a hit, or the first non-empty one; true on a hit.
     */
    private boolean takeResult(HitTestInfo result) {
        final HitTestInfo child = childHitTestInfo;
        // An empty child result is never copied, and a miss never replaces a result already taken,
        // so an earlier miss gives way only to a later hit.
        if (child.isEmpty() || (!child.isHit && !result.isEmpty())) {
            return false;
        }
        // Copied field by field because childHitTestInfo is overwritten by the next child's test.
        result.set(child.hitTestPoint.x, child.hitTestPoint.y, child.hitTestRadius, child.pointSeriesIndex, child.dataSeriesIndex);
        result.isHit = child.isHit;
        result.isWithinDataBounds = child.isWithinDataBounds;
        result.hitRenderableSeries = child.hitRenderableSeries;
        // The returned flag tells the hit test loops to stop searching.
        return child.isHit;
    }

    @Override
    public abstract IRange getXRange();

    @Override
    public abstract IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean isLogarithmic);
}
