/*
 * Binds a tooltip behavior to the touch flow of the master-slave base. Each down, move and up,
 * whether on this surface or relayed from the group, becomes a begin, update or end call on the
 * behavior, with a flag telling which kind of touch it was. The behavior watches the surface's
 * renderable series, which are reset on attach and on every series change. It receives its theme,
 * enabled state, source mode and interpolation setting through this modifier.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * Base of the modifiers that show series tooltips while a finger is on the chart: touches of this
 * surface (master) and of the surfaces of its motion event group (slaves) move the tooltips.
 */
public abstract class TooltipModifierBase extends MasterSlaveTouchModifierBase {
    protected final TooltipBehaviorBase<?> tooltipBehavior;
    /**
     * Survives detach and is handed to the behavior on each attach.
     */
    private boolean showTooltip = true;

    protected TooltipModifierBase(TooltipBehaviorBase<?> tooltipBehavior) {
        this.tooltipBehavior = tooltipBehavior;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        tooltipBehavior.applyThemeProvider(themeProvider);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        // The series go to the behavior before it attaches, so it attaches already knowing the
        // current collection.
        updateObservableSeries();
        ModifierBehavior.attachTo(tooltipBehavior, this, showTooltip);
    }

    @Override
    public void detach() {
        if (tooltipBehavior.isAttached()) {
            // Skips a behavior that never attached. The behavior is detached before the base lets
            // go of the surface.
            tooltipBehavior.detach();
        }
        super.detach();
    }

    private void updateObservableSeries() {
        final IIxveVioSurface surface = getParentSurface();
        // getParentSurface is null outside attach, which hands the behavior null series.
        tooltipBehavior.setObservableSeries(surface != null ? surface.getRenderableSeries() : null);
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        super.onRenderableSeriesCollectionChanged(args);
        // The tooltips follow the series collection through its observer; a new collection
        // instance is picked up here.
        updateObservableSeries();
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged() {
        super.onRenderableSeriesDrasticallyChanged();
        // A drastic change carries no arguments, so the current collection is fetched again.
        updateObservableSeries();
    }

    @Override
    protected void clearAll() {
        tooltipBehavior.clear();
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point) {
        // true marks a touch on this surface. The slave handlers below send false for touches
        // relayed from the group.
        tooltipBehavior.onBeginUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF point) {
        tooltipBehavior.onUpdate(point, true);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF point) {
        tooltipBehavior.onEndUpdate(point, true);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF point) {
        tooltipBehavior.onBeginUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF point) {
        tooltipBehavior.onUpdate(point, false);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF point) {
        tooltipBehavior.onEndUpdate(point, false);
    }

    public final boolean getShowTooltip() {
        return showTooltip;
    }

    public final void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
        // While detached, only the field is set, and attachTo passes the value on.
        if (tooltipBehavior.isAttached()) {
            tooltipBehavior.setIsEnabled(showTooltip);
        }
    }

    public final SourceMode getSourceMode() {
        return tooltipBehavior.getSourceMode();
    }

    public final void setSourceMode(SourceMode sourceMode) {
        // Source mode and interpolation live only in the behavior, so they keep their values
        // across detach and attach.
        tooltipBehavior.setSourceMode(sourceMode);
    }

    public final boolean getUseInterpolation() {
        return tooltipBehavior.getUseInterpolation();
    }

    public final void setUseInterpolation(boolean useInterpolation) {
        tooltipBehavior.setUseInterpolation(useInterpolation);
    }
}
