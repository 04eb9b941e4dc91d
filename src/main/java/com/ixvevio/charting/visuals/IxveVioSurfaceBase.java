/*
 * Base view group for chart surfaces that owns a service container, a list of touch dispatchers
 * and an update-suspension counter. Each constructor sets up the fields and then suspends updates
 * until the view is attached to a window, so redraw requests made during setup are only recorded
 * in a pending flag. When a deferred request exists, resumeUpdates performs one redraw through the
 * subclass's invalidateRenderSurface. Touch and generic motion events go to the base view first
 * and then to every registered dispatcher.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.DisplayMetricsTransformer;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.visuals.layout.LayoutableViewGroup;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.core.utility.messaging.EventAggregator;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.touch.IMotionEventDispatcher;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.core.utility.touch.MotionEventManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class IxveVioSurfaceBase extends LayoutableViewGroup implements IIxveVioSurfaceBase {
    private final ArrayList<IMotionEventDispatcher> motionEventDispatchers;
    /**
     * Suspension count for this surface, exposed through getUpdateSuspenderCount; getIsSuspended
     * asks UpdateSuspender about this surface.
     */
    private final AtomicInteger updateSuspenderCount;
    protected final IServiceContainer services;
    /**
     * Suspender opened in initSurface and held until onAttachedToWindow disposes of it; null after
     * that.
     */
    private IUpdateSuspender initialSuspender;
    private int theme;
    /**
     * Volatile, so a request recorded on one thread is visible to a resume on another. True means
     * an invalidation is waiting.
     */
    private volatile boolean invalidatePending;

    public IxveVioSurfaceBase(final Context context) {
        super(context);

        motionEventDispatchers = new ArrayList<>();
        services = new ServiceContainer();
        updateSuspenderCount = new AtomicInteger();
        theme = ThemeManager.DEFAULT_THEME;
        invalidatePending = false;

        initSurface(context);
    }

    public IxveVioSurfaceBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        motionEventDispatchers = new ArrayList<>();
        services = new ServiceContainer();
        updateSuspenderCount = new AtomicInteger();
        theme = ThemeManager.DEFAULT_THEME;
        invalidatePending = false;

        initSurface(context);
    }

    public IxveVioSurfaceBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        motionEventDispatchers = new ArrayList<>();
        services = new ServiceContainer();
        updateSuspenderCount = new AtomicInteger();
        theme = ThemeManager.DEFAULT_THEME;
        invalidatePending = false;

        initSurface(context);
    }

    public IxveVioSurfaceBase(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        motionEventDispatchers = new ArrayList<>();
        services = new ServiceContainer();
        updateSuspenderCount = new AtomicInteger();
        theme = ThemeManager.DEFAULT_THEME;
        invalidatePending = false;

        initSurface(context);
    }

    private void initSurface(final Context context) {
        // Suspension starts before the services are registered, so any invalidation during setup
        // or before attachment is deferred.
        initialSuspender = suspendUpdates();
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers have run.
        registerServices(services, context);
    }

    @Override
    public final void addMotionEventDispatcher(final IMotionEventDispatcher dispatcher) {
        Guard.notNull(dispatcher, "dispatcher");

        // All access to the list locks on the list itself, so adding or removing during dispatch
        // waits until the current event has reached every dispatcher.
        synchronized (motionEventDispatchers) {
            motionEventDispatchers.add(dispatcher);
        }
    }

    /**
     * Sets the theme used by this view.
     *
     * @param themeProvider a {@link IThemeProvider} instance to be used
     */
    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        theme = themeProvider.getThemeId();

        setBackgroundResource(themeProvider.getIxveVioSurfaceBackground());
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public final boolean getBoundsRelativeTo(final Rect rect, final IHitTestable ancestor) {
        return ViewUtil.getBoundsRelativeTo(this, ancestor, rect);
    }

    @Override
    public final boolean getBoundsRelativeTo(final RectF rect, final IHitTestable ancestor) {
        return ViewUtil.getBoundsRelativeTo(this, ancestor, rect);
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    /**
     * Gets the theme used by this view.
     *
     * @return a style resource used by this instance
     */
    @Override
    public final int getTheme() {
        return theme;
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean isPointWithinBounds(final float pointX, final float pointY) {
        return ViewUtil.isPointWithinBounds(this, pointX, pointY);
    }

    @Override
    public final boolean isPointWithinBounds(final float pointX, final float pointY, final IHitTestable ancestor) {
        return ViewUtil.isPointWithinBounds(this, pointX, pointY, ancestor);
    }

    @Override
    public void invalidateElement() {
        // Set before the suspension check, so a request made while suspended is remembered for
        // resumeUpdates.
        invalidatePending = true;

        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("IxveVioSurfaceBase", "IsSuspended=true. Ignoring InvalidateElement() call");
        } else {
            try {
                invalidateRenderSurface();
            } finally {
                // Cleared in finally, so a redraw that throws does not leave the pending flag set.
                invalidatePending = false;
            }
        }
    }

    /**
     * Requests a redraw of the render surface.
     */
    protected abstract void invalidateRenderSurface();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (initialSuspender != null) {
            // Released once, on the first attachment; later attachments find it null and skip
            // this.
            initialSuspender.dispose();
            initialSuspender = null;
        }
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        boolean result = super.onGenericMotionEvent(event);

        synchronized (motionEventDispatchers) {
            final int length = motionEventDispatchers.size();
            for (int i = 0; i < length; i++) {
                // |= does not short-circuit, so every dispatcher receives the event even after an
                // earlier one has handled it. The result is true if any dispatcher handled it, or
                // if the base view did.
                result |= motionEventDispatchers.get(i).onGenericMotionEvent(event);
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        synchronized (motionEventDispatchers) {
            final int length = motionEventDispatchers.size();
            for (int i = 0; i < length; i++) {
                result |= motionEventDispatchers.get(i).onTouchEvent(event);
            }
        }

        return result;
    }

    protected void registerServices(final IServiceContainer services, final Context context) {
        // The surface registers itself as IIxveVioSurfaceBase, which a viewport manager can look
        // up in attachTo when its surface class is that interface.
        services.registerService(IIxveVioSurfaceBase.class, this);
        // Each surface gets its own event aggregator, motion event manager and display metrics
        // transformer.
        services.registerService(IEventAggregator.class, new EventAggregator());
        services.registerService(IMotionEventManager.class, new MotionEventManager());
        services.registerService(IDisplayMetricsTransformer.class, new DisplayMetricsTransformer(context));
    }

    @Override
    public final void removeMotionEventDispatcher(final IMotionEventDispatcher dispatcher) {
        synchronized (motionEventDispatchers) {
            motionEventDispatchers.remove(dispatcher);
        }
    }

    @Override
    public final boolean translatePoint(final PointF point, final IHitTestable ancestor) {
        return ViewUtil.translatePoint(this, point, ancestor);
    }

    @Override
    public void resumeUpdates(final IUpdateSuspender suspender) {
        // Redraws only if something was invalidated while suspended; otherwise resuming does
        // nothing.
        if (invalidatePending) {
            try {
                invalidateRenderSurface();
            } finally {
                invalidatePending = false;
            }
        }
    }

    /**
     * Sets the theme used by this view.
     *
     * @param theme a style resource to be used
     */
    public final void setTheme(final int theme) {
        // Equal ids skip the theme work entirely.
        if (this.theme == theme) {
            return;
        }

        // Updates are suspended while the theme is applied, and any error is logged rather than
        // thrown.
        try (final IUpdateSuspender suspender = suspendUpdates()) {
            ThemeManager.applyTheme(this, theme, getContext());
        } catch (final Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }
}
