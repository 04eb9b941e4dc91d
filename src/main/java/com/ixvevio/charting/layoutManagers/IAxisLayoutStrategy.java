/*
 * Implementations keep an ordered set of axes. In each pass, measureAxes must come before
 * layoutAxes, because layout places the axes by the sizes that measuring computed.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Lays out the axes of one area of a chart (for example the outer area on the left).
 */
public interface IAxisLayoutStrategy {
    void addAxis(IAxis axis);

    void removeAxis(IAxis axis);

    /**
     * Measures the axes and adds the size of the area to the chart layout state.
     */
    void measureAxes(int chartWidth, int chartHeight, ChartLayoutState chartLayoutState);

    /**
     * Places the axes in the area with the given bounds.
     */
    void layoutAxes(int left, int top, int right, int bottom);
}
