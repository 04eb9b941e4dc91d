/*
 * Stacks the inner bottom axes upward from the bottom of the given bounds, each band spanning the
 * full width. The measured total goes into bottomInnerAreaSize.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Lays out the axes of the inner bottom area (centre axes inside the series area): the first axis lies on the bottom edge of the series area, the next ones further in.
 */
public class BottomAlignmentInnerAxisLayoutStrategy extends AxisLayoutStrategyBase {
    public BottomAlignmentInnerAxisLayoutStrategy() {
        super(HORIZONTAL);
    }

    @Override
    public void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartLayoutState) {
        chartLayoutState.bottomInnerAreaSize = measureAxesSize();
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        // With bottom 500 and sizes 30 then 20, the bands are 470–500 and 450–470.
        int edge = bottom;
        for (int i = 0, count = axes.size(); i < count; i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            axis.layoutArea(left, edge - size, right, edge);
            edge -= size;
        }
    }
}
