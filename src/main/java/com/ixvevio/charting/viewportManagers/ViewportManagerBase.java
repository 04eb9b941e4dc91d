/*
 * Base for viewport managers that bind to a surface looked up by class in a service container and
 * adjust axis ranges. attachTo must come before the invalidate methods do anything, and detach
 * clears the surface so that they stop again. Each public axis entry point returns early while the
 * manager itself is suspended. Otherwise it keeps the axis suspended, hands the work to a subclass
 * hook, and logs any exception instead of throwing it.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewportManagerBase<TParentSurface extends IIxveVioSurfaceBase> implements IViewportManager {
    private final Class<TParentSurface> surfaceClass;
    /**
     * Belongs to this manager, separate from any axis counter. It is exposed through
     * getUpdateSuspenderCount, and getIsSuspended asks UpdateSuspender about this manager.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();
    protected TParentSurface parentSurface;
    private boolean attached;

    protected ViewportManagerBase(final Class<TParentSurface> surfaceClass) {
        this.surfaceClass = surfaceClass;
    }

    @Override
    public void attachTo(final IServiceContainer services) {
        // The lookup key is the class given at construction, so a manager built with a surface
        // interface finds the instance registered under that interface.
        parentSurface = services.getService(surfaceClass);
        attached = true;
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public void detach() {
        parentSurface = null;
        attached = false;
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public final void invalidateElement() {
        // Guarded by attached, so calls made before attachTo or after detach are dropped silently.
        if (attached) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public final void invalidateParentSurface() {
        if (attached) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void onVisibleRangeChanged(final IAxisCore axisCore, final IRange oldRange, final IRange newRange, final boolean oldRangeIsValid) {
    }

    @Override
    public void resumeUpdates(final IUpdateSuspender suspender) {
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public final void tryPerformAutoRange(final IAxisCore axisCore) {
        if (getIsSuspended()) {
            return;
        }

        // The axis stays suspended for the whole block, and try-with-resources closes the
        // suspender even when the hook throws.
        try (final IUpdateSuspender suspender = axisCore.suspendUpdates()) {
            suspender.setResumeTargetOnClose(false);

            final AutoRange autoRange = axisCore.getAutoRange();
            // Always applies on every call. Once applies only while the axis has no valid visible
            // range or still has its default one, so a Once axis whose range a user zoom has set
            // to a valid, non-default value is skipped. Any other mode never applies here.
            final boolean applyAutoRange = autoRange == AutoRange.Always
                    || (autoRange == AutoRange.Once
                    && (!axisCore.hasValidVisibleRange() || axisCore.hasDefaultVisibleRange()));

            if (applyAutoRange) {
                onApplyAutoRange(axisCore);
            }
        } catch (final Exception e) {
            // Failures are logged and swallowed, so a caller never sees an exception from an
            // auto-range pass.
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    @Override
    public final void updateXAxis(final IAxisCore axisCore) {
        if (getIsSuspended()) {
            return;
        }

        try (final IUpdateSuspender suspender = axisCore.suspendUpdates()) {
            suspender.setResumeTargetOnClose(false);

            onUpdateXAxis(axisCore);
        } catch (final Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    @Override
    public final void updateYAxis(final IAxisCore axisCore) {
        if (getIsSuspended()) {
            return;
        }

        try (final IUpdateSuspender suspender = axisCore.suspendUpdates()) {
            suspender.setResumeTargetOnClose(false);

            onUpdateYAxis(axisCore);
        } catch (final Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    protected void onApplyAutoRange(IAxisCore axisCore) {
        // The mode is checked again because a subclass can call this hook directly. The target is
        // the axis maximum range; if that is null or undefined, the visible range is left as it
        // is.
        if (axisCore.getAutoRange() == AutoRange.Always
                || axisCore.getAutoRange() == AutoRange.Once) {
            final IRange defaultRange = axisCore.getMaximumRange(true);
            if (defaultRange != null && defaultRange.getIsDefined()) {
                axisCore.getVisibleRange().setMinMaxDouble(defaultRange.getMinAsDouble(), defaultRange.getMaxAsDouble());
            }
        }
    }

    /**
     * Subclass hook for the X range, reached only while the manager is not suspended and with the
     * axis suspended.
     */
    protected abstract void onUpdateXAxis(final IAxisCore axisCore);

    protected abstract void onUpdateYAxis(final IAxisCore axisCore);
}
