/*
 * Stacks the outer right axes rightward from the left of the given bounds, each band spanning the
 * full height. The total goes into rightOuterAreaSize.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Lays out the axes of the outer right area: the first axis lies next to the series area, the next ones further right.
 */
public class RightAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategyBase {
    public RightAlignmentOuterAxisLayoutStrategy() {
        super(VERTICAL);
    }

    @Override
    public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartLayoutState) {
        chartLayoutState.rightOuterAreaSize = measureAxesSize();
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        // With left 800 and sizes 40 then 30, the bands are 800–840 and 840–870.
        int edge = left;
        for (int i = 0, count = axes.size(); i < count; i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            axis.layoutArea(edge, top, edge + size, bottom);
            edge += size;
        }
    }
}
