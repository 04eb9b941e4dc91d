/*
 * Stacks the outer top axes upward from the bottom of the given bounds, each band spanning the
 * full width. The total goes into topOuterAreaSize.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Lays out the axes of the outer top area: the first axis lies next to the series area, the next ones further up.
 */
public class TopAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategyBase {
    public TopAlignmentOuterAxisLayoutStrategy() {
        super(HORIZONTAL);
    }

    @Override
    public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartLayoutState) {
        chartLayoutState.topOuterAreaSize = measureAxesSize();
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        // With bottom 100 and sizes 30 then 20, the bands are 70–100 and 50–70.
        int edge = bottom;
        for (int i = 0, count = axes.size(); i < count; i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            axis.layoutArea(left, edge - size, right, edge);
            edge -= size;
        }
    }
}
