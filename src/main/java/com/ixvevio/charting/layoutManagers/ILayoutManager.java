package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IAttachable;

/**
 * Places the axes of a chart around its series area, and the series area itself.
 */
public interface ILayoutManager extends IAttachable {
    /**
     * Adds an axis to the layout and attaches it to the chart.
     */
    void attachAxis(IAxis axis, boolean isXAxis);

    /**
     * Removes an axis from the layout and detaches it.
     */
    void detachAxis(IAxis axis);

    /**
     * Moves an axis whose alignment or centre flag changed.
     */
    void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAlignment, boolean oldIsCenterAxis, AxisAlignment newAlignment, boolean newIsCenterAxis);

    /**
     * Measures the axes and lays out the chart in the given size.
     *
     * @return the size of the series area
     */
    Size onLayoutChart(int width, int height);
}
