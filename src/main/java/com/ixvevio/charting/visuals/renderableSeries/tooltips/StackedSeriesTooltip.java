/*
 * Fronts the tooltips of a stacked series group through one active child tooltip: the one whose
 * series was hit in the latest update. update lets the base class refresh the group, then picks
 * the first child whose info is hit and whose renderable series is the hit one. Placement,
 * removal, layout, invalidation and styling go only to that child and are skipped while it is
 * null. Unlike the rollover variant, placeInto adds the active child without first removing the
 * others. Overlay drawing and positioning do nothing here.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.visuals.ITooltip;
import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

public class StackedSeriesTooltip extends StackedSeriesTooltipBase {

    /**
     * Null until an update finds a hit. An update with no match keeps the old value, and only
     * clear resets it.
     */
    private ISeriesTooltip activeTooltip;

    public StackedSeriesTooltip(StackedSeriesInfo stackedSeriesInfo) {
        super(stackedSeriesInfo);
    }

    @Override
    public void clear() {
        super.clear();
        activeTooltip = null;
    }

    @Override
    public void invalidate() {
        final ISeriesTooltipCore tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.invalidate();
        }
    }

    @Override
    public void onDrawTooltipOverlay(Canvas canvas) {
    }

    @Override
    public void placeInto(IViewContainer node) {
        final ITooltip tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.placeInto(node);
        }
    }

    @Override
    public void removeFrom(IViewContainer node) {
        final ITooltip tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.removeFrom(node);
        }
    }

    @Override
    public ISeriesTooltip func(IStackedRenderableSeries series) {
        // Uses the tooltip the series' info provider returns with no modifier key.
        return series.getSeriesInfoProvider().getSeriesTooltip();
    }

    @Override
    public void requestLayout() {
        final ISeriesTooltipCore tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.requestLayout();
        }
    }

    @Override
    public void setTooltipBackgroundColor(int tooltipBackgroundColor) {
        final ISeriesTooltipCore tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.setTooltipBackgroundColor(tooltipBackgroundColor);
        }
    }

    @Override
    public void setTooltipStroke(int tooltipStroke) {
        final ISeriesTooltipCore tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.setTooltipStroke(tooltipStroke);
        }
    }

    @Override
    public void setTooltipTextColor(int tooltipTextColor) {
        final ISeriesTooltipCore tooltip = activeTooltip;
        if (tooltip != null) {
            tooltip.setTooltipTextColor(tooltipTextColor);
        }
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean forceUpdate) {
        super.update(hitTestInfo, forceUpdate);

        for (int i = 0, length = tooltips.size(); i < length; ++i) {
            final ISeriesTooltip vm = tooltips.get(i);
            // The first match in list order wins. isHit must be set and the child must own the hit
            // series by identity.
            if (vm.getSeriesInfo().isHit && vm.containsHitRenderableSeries(hitTestInfo.hitRenderableSeries)) {
                activeTooltip = vm;
                break;
            }
        }
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipPositionSelector, PointF tooltipSize) {
    }
}
