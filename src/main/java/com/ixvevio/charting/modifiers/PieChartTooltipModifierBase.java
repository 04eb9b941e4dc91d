/*
 * Drives a pie tooltip behavior from touch input. Touches on this chart start, move and end the
 * tooltip, and touches relayed from other charts are ignored. The behavior follows the surface's
 * renderable series, which are refreshed on attach and on each series change, and it shares the
 * modifier's theme, attach state and enabled flag.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.PieChartTooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.ISciPieChartSurface;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;

/**
 * Base of the pie chart modifiers that show the tooltip of the segment under the finger.
 */
public abstract class PieChartTooltipModifierBase extends PieChartMasterSlaveTouchModifierBase {
    /**
     * Owned by this modifier: attached in attachTo, detached in detach and cleared in clearAll.
     */
    protected final PieChartTooltipBehaviorBase<?> tooltipBehavior;
    /**
     * Kept separately so that a value set before attach can be handed to the behavior when it
     * attaches.
     */
    private boolean showTooltip = true;

    protected PieChartTooltipModifierBase(PieChartTooltipBehaviorBase<?> tooltipBehavior) {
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
        updateObservableSeries();
        // The series are set before the behavior attaches, so it starts with the current
        // collection. showTooltip is passed so that a value set while detached takes effect here.
        ModifierBehavior.attachTo(tooltipBehavior, this, showTooltip);
    }

    @Override
    public void detach() {
        // The behavior is detached first, while the modifier still holds its surface. The
        // isAttached check covers a behavior that never attached.
        if (tooltipBehavior.isAttached()) {
            tooltipBehavior.detach();
        }
        super.detach();
    }

    private void updateObservableSeries() {
        final ISciPieChartSurface surface = getParentSurface();
        // A null surface, as before attach, gives the behavior null series.
        tooltipBehavior.setObservableSeries(surface != null ? surface.getRenderableSeries() : null);
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged() {
        super.onRenderableSeriesDrasticallyChanged();
        updateObservableSeries();
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        super.onRenderableSeriesCollectionChanged(args);
        updateObservableSeries();
    }

    @Override
    protected void clearAll() {
        tooltipBehavior.clear();
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point) {
        // true marks a touch on this chart itself.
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

    /**
     * A pie chart shows the tooltip only on the chart that was touched.
     */
    @Override
    protected void handleSlaveTouchDownEvent(PointF point) {
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF point) {
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF point) {
    }

    public final boolean getShowTooltip() {
        return showTooltip;
    }

    public final void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
        // While detached, only the field changes, and attachTo passes the value on later.
        if (tooltipBehavior.isAttached()) {
            tooltipBehavior.setIsEnabled(showTooltip);
        }
    }

    public final SourceMode getSourceMode() {
        return tooltipBehavior.getSourceMode();
    }

    public final void setSourceMode(SourceMode sourceMode) {
        tooltipBehavior.setSourceMode(sourceMode);
    }
}
