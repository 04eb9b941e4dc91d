/*
 * Combines the per-series tooltips of a vertically stacked series into one by forwarding each
 * drawing, layout, placement and styling call to every child tooltip in collection order. The
 * children come from func, which reuses the tooltip each series already exposes, so styling set
 * here lands on those same tooltip objects.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

/**
 * A tooltip implementation for stacked series which forwards all calls to the tooltips of the individual series.
 * 
 * @see ISeriesTooltip
 * @see StackedSeriesInfo
 */
public class VerticallyStackedSeriesRolloverTooltip extends StackedSeriesTooltipBase {

    public VerticallyStackedSeriesRolloverTooltip(final StackedSeriesInfo seriesInfo) {
        super(seriesInfo);
    }
    
    @Override
    public ISeriesTooltip func(IStackedRenderableSeries arg) {
        // Called by the base class's projection collection for each stacked series; it returns
        // that series' own tooltip rather than a new one, so the series and this group share one
        // tooltip instance.
        return arg.getSeriesInfoProvider().getSeriesTooltip();
    }

    @Override
    public void invalidate() {
        // The size is read once before the loop, so the tooltip collection must not change while a
        // call is being forwarded.
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).invalidate();
    }

    @Override
    public void onDrawTooltipOverlay(final Canvas canvas) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).onDrawTooltipOverlay(canvas);
    }

    @Override
    public void placeInto(final IViewContainer viewContainer) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).placeInto(viewContainer);
    }

    @Override
    public void removeFrom(final IViewContainer viewContainer) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).removeFrom(viewContainer);
    }

    @Override
    public void requestLayout() {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).requestLayout();
    }

    @Override
    public void setTooltipBackgroundColor(final int backgroundColor) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).setTooltipBackgroundColor(backgroundColor);
    }

    @Override
    public void setTooltipStroke(final int stroke) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).setTooltipStroke(stroke);
    }

    @Override
    public void setTooltipTextColor(final int textColor) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).setTooltipTextColor(textColor);
    }

    /**
     * Every child gets the same override action and default layout size; nothing is adjusted per
     * child here.
     */
    @Override
    public void updateTooltip(final Action2<View, PointF> override, final PointF defaultLayoutSize) {
        for (int i = 0, size = tooltips.size(); i < size; i++)
            tooltips.get(i).updateTooltip(override, defaultLayoutSize);
    }
}
