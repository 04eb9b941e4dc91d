/*
 * Delegates every tooltip call to one wrapped tooltip except overlay drawing, which it swallows.
 * Attachment, placement, layout, colours and updates therefore all act on the wrapped instance and
 * stay in step with it. The wrapper holds no state besides that reference.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

/**
 * The tooltip of a series as shown by the cursor modifier: the cursor lays its tooltips out
 * itself, so this wrapper places the text of the wrapped tooltip but draws no marker at the point.
 */
public class CursorTooltipWrapper implements ISeriesTooltip {

    /**
     * The reference is set once and never replaced; every method except the overlay dereferences
     * it, so a null here fails on the first call.
     */
    private final ISeriesTooltip tooltip;

    public CursorTooltipWrapper(ISeriesTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public IRenderableSeries getRenderableSeries() {
        return tooltip.getRenderableSeries();
    }

    @Override
    public SeriesInfo getSeriesInfo() {
        return tooltip.getSeriesInfo();
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean forceUpdate) {
        // Both arguments are passed on unchanged, so the wrapped tooltip decides what forceUpdate
        // does.
        tooltip.update(hitTestInfo, forceUpdate);
    }

    @Override
    public boolean containsHitRenderableSeries(IRenderableSeries renderableSeries) {
        return tooltip.containsHitRenderableSeries(renderableSeries);
    }

    @Override
    public void setTooltipBackgroundColor(int color) {
        tooltip.setTooltipBackgroundColor(color);
    }

    @Override
    public void setTooltipStroke(int color) {
        tooltip.setTooltipStroke(color);
    }

    @Override
    public void setTooltipTextColor(int color) {
        tooltip.setTooltipTextColor(color);
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipPositionSelector, PointF tooltipSize) {
        // The position selector is handed on untouched, so the caller decides where the view goes,
        // not this wrapper.
        tooltip.updateTooltip(tooltipPositionSelector, tooltipSize);
    }

    @Override
    public void onDrawTooltipOverlay(Canvas canvas) {
        // The cursor draws its own cross hair; no marker on the series point.
    }

    @Override
    public void invalidate() {
        tooltip.invalidate();
    }

    @Override
    public void requestLayout() {
        tooltip.requestLayout();
    }

    @Override
    public void placeInto(IViewContainer container) {
        // The wrapped tooltip's view is what goes into the container; the wrapper adds no view of
        // its own.
        tooltip.placeInto(container);
    }

    @Override
    public void removeFrom(IViewContainer container) {
        tooltip.removeFrom(container);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // Attachment is forwarded, so isAttached reports the wrapped tooltip's state; the wrapper
        // has no separate attached state.
        tooltip.attachTo(services);
    }

    @Override
    public void detach() {
        tooltip.detach();
    }

    @Override
    public boolean isAttached() {
        return tooltip.isAttached();
    }

    @Override
    public void clear() {
        tooltip.clear();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        tooltip.applyThemeProvider(themeProvider);
    }
}
