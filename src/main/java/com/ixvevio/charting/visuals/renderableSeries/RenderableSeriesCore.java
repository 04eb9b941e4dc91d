/*
 * Base for renderable series that keeps opacity, visibility and selection as smart properties and
 * turns each change into a redraw of the element. An opacity change goes straight to the
 * invalidate callback. A visibility change notifies the is-visible listeners and then invalidates.
 * A selection change applies or discards the selected-series style, invalidates, and then notifies
 * the is-selected listeners. The series registers itself in its own attachable service container,
 * which attachTo links to an outer container and detach unlinks; suspendUpdates returns an
 * UpdateSuspender built on this series, and resumeUpdates invalidates once.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyFloat;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RenderableSeriesCore implements IRenderableSeriesCore {

    /**
     * Declared first so that opacityProperty, set up on the next line, can take it as its change
     * listener.
     */
    protected final InvalidatableElementCallback invalidateElementCallback = new InvalidatableElementCallback(this);
    /**
     * Starts fully opaque at 1; a change only invalidates the element and calls no listeners.
     */
    protected final SmartPropertyFloat opacityProperty = new NotifiableSmartPropertyFloat(invalidateElementCallback, 1f);
    /**
     * Listeners are told before the invalidation, and the property starts true, so a new series is
     * visible.
     */
    protected final SmartPropertyBoolean isVisibleProperty = new NotifiableSmartPropertyBoolean(new IPropertyChangeListener() {
        @Override
        public void onPropertyChanged() {
            RenderableSeriesCore.notifyChangeListeners(RenderableSeriesCore.this, RenderableSeriesCore.this.isVisibleChangeListeners);
            invalidateElement();
        }
    }, true);
    /**
     * On a toggle: the style step comes first, then invalidation, then the is-selected listeners,
     * so listeners see the series with the style already applied or discarded.
     */
    protected final SmartPropertyBoolean isSelectedProperty = new ObservableSmartPropertyBoolean(
            new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(boolean oldValue, boolean newValue) {
                    IStyle selectedStyle = getSelectedSeriesStyle();
                    if(selectedStyle != null) {
                        if(newValue) {
                            selectedStyle.tryApplyStyle(RenderableSeriesCore.this);
                        } else {
                            selectedStyle.tryDiscardStyle(RenderableSeriesCore.this);
                        }
                    }

                    invalidateElement();

                    RenderableSeriesCore.notifyChangeListeners(RenderableSeriesCore.this, RenderableSeriesCore.this.isSelectedChangeListeners);
                }
            }, false);

    private IStyle selectedSeriesStyle;

    /**
     * Both lists are guarded by the series' own monitor, not by the lists.
     */
    private final ArrayList<RenderableSeriesChangeListener> isVisibleChangeListeners = new ArrayList<RenderableSeriesChangeListener>();
    private final ArrayList<RenderableSeriesChangeListener> isSelectedChangeListeners = new ArrayList<RenderableSeriesChangeListener>();

    protected final AttachableServiceContainer services = new AttachableServiceContainer();

    /**
     * Registers itself under IRenderableSeriesCore, so code that holds only the container can
     * reach this series.
     */
    protected RenderableSeriesCore() {
        services.registerService(IRenderableSeriesCore.class, this);
    }

    /**
     * Handed out through getUpdateSuspenderCount; this class itself never changes it.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();

    @Override
    public final void addIsSelectedChangeListener(RenderableSeriesChangeListener renderableSeriesChangeListener) {
        Guard.notNull(renderableSeriesChangeListener, "listener");

        // Uses the same monitor as the synchronized remove methods and notifyChangeListeners, so a
        // registration cannot interleave with a notification pass; duplicates are ignored.
        synchronized (this) {
            if(!isSelectedChangeListeners.contains(renderableSeriesChangeListener)) {
                isSelectedChangeListeners.add(renderableSeriesChangeListener);
            }
        }
    }

    @Override
    public final void addIsVisibleChangeListener(RenderableSeriesChangeListener renderableSeriesChangeListener) {
        Guard.notNull(renderableSeriesChangeListener, "listener");

        synchronized (this) {
            if(!isVisibleChangeListeners.contains(renderableSeriesChangeListener)) {
                isVisibleChangeListeners.add(renderableSeriesChangeListener);
            }
        }
    }

    @Override
    public void attachTo(IServiceContainer services) {
        this.services.attachTo(services);
    }

    @Override
    public void decrementSuspend() {
    }

    /**
     * Unlinks the container joined by attachTo; isAttached reports that same container's state.
     */
    @Override
    public void detach() {
        services.detach();
    }

    @Override
    public final boolean getIsSelected() {
        return isSelectedProperty.getValue();
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final boolean getIsVisible() {
        return isVisibleProperty.getValue();
    }

    @Override
    public final float getOpacity() {
        return opacityProperty.getValue();
    }

    @Override
    public final IStyle getSelectedSeriesStyle() {
        return selectedSeriesStyle;
    }

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public final boolean isAttached() {
        return services.isAttached();
    }

    @Override
    public final synchronized void removeIsSelectedChangeListener(RenderableSeriesChangeListener renderableSeriesChangeListener) {
        isSelectedChangeListeners.remove(renderableSeriesChangeListener);
    }

    @Override
    public final synchronized void removeIsVisibleChangeListener(RenderableSeriesChangeListener renderableSeriesChangeListener) {
        isVisibleChangeListeners.remove(renderableSeriesChangeListener);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        invalidateElement();
    }

    @Override
    public final void setIsSelected(boolean isSelected) {
        isSelectedProperty.setStrongValue(isSelected);
    }

    @Override
    public final void setIsVisible(boolean isVisible) {
        isVisibleProperty.setStrongValue(isVisible);
    }

    @Override
    public final void setOpacity(float opacity) {
        opacityProperty.setStrongValue(opacity);
    }

    @Override
    public final void setSelectedSeriesStyle(IStyle style) {
        if (this.selectedSeriesStyle == style) {
            return;
        }

        // The same swap rule as PieSegment: when selected, the old style is discarded before the
        // new one is applied; when not selected, the style is only stored.
        final boolean select = isSelectedProperty.getValue();

        final IStyle oldStyle = this.selectedSeriesStyle;

        if(oldStyle != null && select) {
            oldStyle.tryDiscardStyle(this);
        }

        this.selectedSeriesStyle = style;

        if (style != null && select) {
            style.tryApplyStyle(this);
        }

        // A style swap ends with a redraw, not with listener calls.
        invalidateElement();
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    /**
     * Copies the list first, so a listener that adds or removes listeners during its callback does
     * not change the pass in progress; the monitor is reentrant, so those calls on the same thread
     * do not block.
     */
    static void notifyChangeListeners(RenderableSeriesCore renderableSeriesCore, ArrayList<RenderableSeriesChangeListener> listeners) {
        synchronized (renderableSeriesCore) {
            final ArrayList<RenderableSeriesChangeListener> snapshot = new ArrayList<RenderableSeriesChangeListener>(listeners);
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).onRenderableSeriesChanged(renderableSeriesCore);
            }
        }
    }
}
