/*
 * Holds the state every chart modifier shares. This covers an enabled flag, an events group tag
 * defaulting to the runtime class name, a flag for receiving already-handled events, and a private
 * AttachableServiceContainer that attachTo and detach pass through to. The container registers the
 * modifier as IChartModifierCore at construction, and the touch, theme and series-collection
 * callbacks are empty hooks for subclasses.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.core.utility.touch.ReceiveMotionEventsBase;

/**
 * The base for all core chart modifiers.
 */
public abstract class ChartModifierCore extends ReceiveMotionEventsBase implements IChartModifierCore {

    /**
     * The default events group tag: the modifier's class name.
     */
    protected final String TAG = getClass().getName();

    /**
     * getMasterModifier pairs modifiers across a group by this tag, so two instances of one class
     * match by default.
     */
    private String eventsGroupTag = TAG;
    private boolean receiveHandledEvents;

    //lifecycle
    protected final AttachableServiceContainer services = new AttachableServiceContainer();

    //properties
    private boolean enabled = true;

    protected ChartModifierCore() {
        services.registerService(IChartModifierCore.class, this);
    }

    @Override
    public void onGenericMotion(ModifierTouchEventArgs args) {
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
    }

    public void setEventsGroupTag(final String eventsGroupTag) {
        this.eventsGroupTag = eventsGroupTag;
    }

    @Override
    public String getEventsGroupTag() {
        return eventsGroupTag;
    }

    /**
     * A pointerCount of -1 matches any event; otherwise the count must be exact, so
     * checkPointerCounter(e, 2) is false for a one-finger event.
     */
    protected static boolean checkPointerCounter(final MotionEvent event, final int pointerCount) {
        return pointerCount == -1 || event.getPointerCount() == pointerCount;
    }

    ///////////////////////////////////////////////////////////////////////////
    // ATTACH/DETACH
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean isAttached() {
        return services.isAttached();
    }

    @Override
    public void applyThemeProvider(IThemeProvider theme) {
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged() {
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
    }

    /**
     * Delegates to the modifier's own container, and isAttached reports that container's state.
     */
    @Override
    public void attachTo(IServiceContainer services) {
        this.services.attachTo(services);
    }

    @Override
    public void detach() {
        services.detach();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  PROPERTIES
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    @Override
    public final boolean getIsEnabled() {
        return enabled;
    }

    @Override
    public final void setIsEnabled(final boolean enabled) {
        // Setting the current value again returns early, so onIsEnabledChanged runs only on a real
        // change.
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        onIsEnabledChanged(enabled);
    }

    /**
     * Called after the field is updated, with the new value.
     */
    protected void onIsEnabledChanged(final boolean enabled) {
    }

    @Override
    public final boolean getReceiveHandledEvents() {
        return receiveHandledEvents;
    }

    /**
     * Stored without any change callback, unlike setIsEnabled.
     */
    public final void setReceiveHandledEvents(final boolean receiveHandledEvents) {
        this.receiveHandledEvents = receiveHandledEvents;
    }
}
