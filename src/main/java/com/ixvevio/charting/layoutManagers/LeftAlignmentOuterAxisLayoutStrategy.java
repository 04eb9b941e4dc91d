/*
 * Stacks the outer left axes leftward from the right of the given bounds, each band spanning the
 * full height. The total goes into leftOuterAreaSize.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Lays out the axes of the outer left area: the first axis lies next to the series area, the next ones further left.
 */
public class LeftAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategyBase {
    public LeftAlignmentOuterAxisLayoutStrategy() {
        super(VERTICAL);
    }

    @Override
    public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartLayoutState) {
        chartLayoutState.leftOuterAreaSize = measureAxesSize();
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        // With right 100 and sizes 40 then 30, the bands are 60–100 and 30–60.
        int edge = right;
        for (int i = 0, count = axes.size(); i < count; i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            axis.layoutArea(edge - size, top, edge, bottom);
            edge -= size;
        }
    }
}
