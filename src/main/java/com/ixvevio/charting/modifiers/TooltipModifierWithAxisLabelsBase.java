/*
 * Combines the series tooltip of TooltipModifierBase with a second behavior that labels the
 * touched values on the axes. Every lifecycle and touch callback first runs the base class and
 * then forwards the same call to axisTooltipsBehavior. That behavior is given the surface's X and
 * Y axes when it is attached and again whenever either set of axes is replaced. The showAxisLabels
 * flag is handed to the behavior at attach time and also forwarded whenever it changes while the
 * behavior is attached.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehaviorBase;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.IServiceContainer;

/**
 * A tooltip modifier that also shows the touched X and Y values on the axes (the Y values only on
 * the surface that was touched).
 */
public abstract class TooltipModifierWithAxisLabelsBase extends TooltipModifierBase {
    /**
     * Owned by this modifier: it is attached in attachTo, detached in detach and cleared with the
     * rest of the tooltips in clearAll.
     */
    protected final AxisTooltipsBehaviorBase<?> axisTooltipsBehavior;
    /**
     * Kept here so that the value survives while the behavior is detached; attachTo passes it on.
     */
    private boolean showAxisLabels = true;

    protected TooltipModifierWithAxisLabelsBase(TooltipBehaviorBase<?> tooltipBehavior, AxisTooltipsBehaviorBase<?> axisTooltipsBehavior) {
        super(tooltipBehavior);
        this.axisTooltipsBehavior = axisTooltipsBehavior;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        axisTooltipsBehavior.applyThemeProvider(themeProvider);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        // The axes are handed over before the behavior is attached. Without a parent surface the
        // behavior is attached without axes to observe.
        final IIxveVioSurface surface = getParentSurface();
        if (surface != null) {
            axisTooltipsBehavior.setObservableXAxes(surface.getXAxes());
            axisTooltipsBehavior.setObservableYAxes(surface.getYAxes());
        }
        // Passes showAxisLabels along with the attach, so a value set before attaching takes
        // effect here.
        ModifierBehavior.attachTo(axisTooltipsBehavior, this, showAxisLabels);
    }

    @Override
    public void detach() {
        // The guard lets detach run on a modifier whose behavior was never attached. The behavior
        // is detached before the base class detaches.
        if (axisTooltipsBehavior.isAttached()) {
            axisTooltipsBehavior.detach();
        }
        super.detach();
    }

    @Override
    public void onXAxesDrasticallyChanged() {
        super.onXAxesDrasticallyChanged();
        final IIxveVioSurface surface = getParentSurface();
        // A replaced set of X axes would otherwise leave the behavior observing the old axes.
        if (surface != null) axisTooltipsBehavior.setObservableXAxes(surface.getXAxes());
    }

    @Override
    public void onYAxesDrasticallyChanged() {
        super.onYAxesDrasticallyChanged();
        final IIxveVioSurface surface = getParentSurface();
        if (surface != null) axisTooltipsBehavior.setObservableYAxes(surface.getYAxes());
    }

    @Override
    protected void clearAll() {
        super.clearAll();
        axisTooltipsBehavior.clear();
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point) {
        super.handleMasterTouchDownEvent(point);
        // Touches on the master surface pass true and touches on slave surfaces pass false; the
        // class comment ties the Y labels to the touched surface only.
        axisTooltipsBehavior.onBeginUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF point) {
        super.handleMasterTouchMoveEvent(point);
        axisTooltipsBehavior.onUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF point) {
        super.handleMasterTouchUpEvent(point);
        axisTooltipsBehavior.onEndUpdate(point, true);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF point) {
        super.handleSlaveTouchDownEvent(point);
        // Slave surfaces pass false; see the master handlers.
        axisTooltipsBehavior.onBeginUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF point) {
        super.handleSlaveTouchMoveEvent(point);
        axisTooltipsBehavior.onUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF point) {
        super.handleSlaveTouchUpEvent(point);
        axisTooltipsBehavior.onEndUpdate(point, false);
    }

    public final boolean getShowAxisLabels() {
        return showAxisLabels;
    }

    /**
     * While the behavior is detached only the field changes, and the next attachTo passes the
     * stored value on.
     */
    public final void setShowAxisLabels(boolean showAxisLabels) {
        this.showAxisLabels = showAxisLabels;
        if (axisTooltipsBehavior.isAttached()) {
            axisTooltipsBehavior.setIsEnabled(showAxisLabels);
        }
    }
}
