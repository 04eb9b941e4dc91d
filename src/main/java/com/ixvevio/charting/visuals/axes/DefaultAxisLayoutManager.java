/*
 * Measures an axis by summing the thickness of its labels-and-ticks part and of its title, then
 * splits the axis rectangle into a near strip beside the series area and a far strip beyond it.
 * The side comes from AxisLayoutHelper, so Auto becomes Bottom or Right. onLayout reads its sizes
 * from the axis's own AxisLayoutState, so the split is only right once measure has filled that
 * state.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Puts the ticks and labels of an axis next to the series area and the title beyond them, or, with
 * {@link AxisTitlePlacement#Inside}, the title next to the series area and the labels beyond it.
 */
public class DefaultAxisLayoutManager extends AxisProviderBase<IAxis> implements IAxisLayoutManager {
    public DefaultAxisLayoutManager() {
        super(IAxis.class);
    }

    @Override
    public void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState) {
        // Clearing first means a renderer that returns early, such as one with no axis or no
        // title, contributes zero.
        axisLayoutState.clear();

        axisRenderer.measure(axisLayoutState);
        axisTitleRenderer.measure(axisLayoutState);

        // Example: labels and ticks 30 pixels thick plus a title 20 thick give an axis 50 pixels
        // thick.
        axisLayoutState.axisSize = axisLayoutState.labelsAndTicksSize + axisLayoutState.titleSize;
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer) {
        final IAxis axis = this.axis;
        // Without an attached axis the renderers keep their previous rectangles.
        if (axis == null) {
            return;
        }

        final Rect rect = axis.getLayoutRect();
        final AxisLayoutState layoutState = axis.getAxisLayoutState();
        final int labelsSize = layoutState.labelsAndTicksSize;
        final int titleSize = layoutState.titleSize;
        final boolean titleInside = axis.getAxisTitlePlacement() == AxisTitlePlacement.Inside;

        // "near" is the part next to the series area, "far" the part beyond it.
        final int nearSize = titleInside ? titleSize : labelsSize;

        // Both strips start as the whole rectangle; each case below trims one edge of each, so the
        // strips meet with no gap or overlap.
        int nearLeft = rect.left, nearTop = rect.top, nearRight = rect.right, nearBottom = rect.bottom;
        int farLeft = rect.left, farTop = rect.top, farRight = rect.right, farBottom = rect.bottom;

        switch (AxisLayoutHelper.resolveAlignment(axis)) {
            case Left:
                // Left axis: the near strip is the rightmost nearSize pixels, facing the series
                // area; e.g. a rect from 0 to 50 with nearSize 30 gives near 20..50 and far 0..20.
                nearLeft = rect.right - nearSize;
                farRight = nearLeft;
                break;
            case Right:
                nearRight = rect.left + nearSize;
                farLeft = nearRight;
                break;
            case Top:
                nearTop = rect.bottom - nearSize;
                farBottom = nearTop;
                break;
            case Bottom:
            default:
                // Bottom axis, and the fallback: the near strip runs down from the top edge, since
                // the series area lies above it.
                nearBottom = rect.top + nearSize;
                farTop = nearBottom;
                break;
        }

        // Only the order changes: with Inside the title takes the near strip, which was sized from
        // titleSize.
        if (titleInside) {
            axisTitleRenderer.layout(nearLeft, nearTop, nearRight, nearBottom);
            axisRenderer.layout(farLeft, farTop, farRight, farBottom);
        } else {
            axisRenderer.layout(nearLeft, nearTop, nearRight, nearBottom);
            axisTitleRenderer.layout(farLeft, farTop, farRight, farBottom);
        }
    }

    @Override
    public void onAxisLayoutChanged() {
        // The split is computed from the axis's measured state on every layout; nothing is kept.
    }
}
