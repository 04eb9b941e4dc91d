/*
 * Stacks the inner top axes downward from the top of the given bounds, each band spanning the full
 * width. The measured total goes into topInnerAreaSize.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Lays out the axes of the inner top area (centre axes inside the series area): the first axis lies on the top edge of the series area, the next ones further in.
 */
public class TopAlignmentInnerAxisLayoutStrategy extends AxisLayoutStrategyBase {
    public TopAlignmentInnerAxisLayoutStrategy() {
        super(HORIZONTAL);
    }

    @Override
    public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartLayoutState) {
        chartLayoutState.topInnerAreaSize = measureAxesSize();
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        // With top 0 and sizes 30 then 20, the bands are 0–30 and 30–50.
        int edge = top;
        for (int i = 0, count = axes.size(); i < count; i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            axis.layoutArea(left, edge, right, edge + size);
            edge += size;
        }
    }
}
