/*
 * Groups the tooltips of the series in a stacked collection but shows only one at a time: the
 * rollover tooltip of the series that was hit. update refreshes the group through the base class,
 * then selects the first child tooltip whose info reports a hit on hitTestInfo's renderable
 * series. Placement, removal, drawing, layout, invalidation, styling and positioning calls are
 * forwarded to that selected tooltip alone, and do nothing while none is selected. clear drops the
 * selection.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.ITooltip;
import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;

public class HorizontallyStackedSeriesRolloverTooltip extends StackedSeriesTooltipBase {

    /**
     * Selected child. It is null until an update finds a hit and is reset only by clear, so an
     * update that matches nothing leaves the previous choice in place.
     */
    private ISeriesTooltip rolloverTooltip;

    public HorizontallyStackedSeriesRolloverTooltip(StackedSeriesInfo stackedSeriesInfo) {
        super(stackedSeriesInfo);
    }

    @Override
    public void clear() {
        super.clear();
        rolloverTooltip = null;
    }

    @Override
    public void invalidate() {
        final ISeriesTooltipCore tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.invalidate();
        }
    }

    @Override
    public void onDrawTooltipOverlay(Canvas canvas) {
        final ISeriesTooltip tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.onDrawTooltipOverlay(canvas);
        }
    }

    @Override
    public void placeInto(IViewContainer node) {
        // remove all tooltips from the container, only the selected rollover tooltip is placed
        for (int i = 0, length = tooltips.size(); i < length; ++i) {
            // Every child is removed, the selected one included, before the single placeInto
            // below, so a tooltip selected by an earlier update does not stay in the container.
            tooltips.get(i).removeFrom(node);
        }

        final ITooltip tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.placeInto(node);
        }

    }

    @Override
    public void removeFrom(IViewContainer node) {
        final ITooltip tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.removeFrom(node);
        }
    }

    @Override
    public ISeriesTooltip func(IStackedRenderableSeries series) {
        // Asks each series' info provider for the tooltip keyed by RolloverModifier.
        return series.getSeriesInfoProvider().getSeriesTooltip(RolloverModifier.class);
    }

    @Override
    public void requestLayout() {
        final ISeriesTooltipCore tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.requestLayout();
        }
    }

    @Override
    public void setTooltipBackgroundColor(int tooltipBackgroundColor) {
        final ISeriesTooltipCore tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.setTooltipBackgroundColor(tooltipBackgroundColor);
        }
    }

    @Override
    public void setTooltipStroke(int tooltipStroke) {
        final ISeriesTooltipCore tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.setTooltipStroke(tooltipStroke);
        }
    }

    @Override
    public void setTooltipTextColor(int tooltipTextColor) {
        final ISeriesTooltipCore tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.setTooltipTextColor(tooltipTextColor);
        }
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean verticalSlice) {
        super.update(hitTestInfo, verticalSlice);

        for (int i = 0, length = tooltips.size(); i < length; ++i) {
            final ISeriesTooltip vm = tooltips.get(i);
            // Scans in list order and stops at the first match, so if two children report a hit on
            // the same series the earlier one wins. isHit alone is not enough: the child must also
            // own the hit series.
            if (vm.getSeriesInfo().isHit && vm.containsHitRenderableSeries(hitTestInfo.hitRenderableSeries)) {
                rolloverTooltip = vm;
                break;
            }
        }
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipPositionSelector, PointF tooltipSize) {
        final ISeriesTooltip tooltip = rolloverTooltip;
        if (tooltip != null) {
            tooltip.updateTooltip(tooltipPositionSelector, tooltipSize);
        }
    }
}
