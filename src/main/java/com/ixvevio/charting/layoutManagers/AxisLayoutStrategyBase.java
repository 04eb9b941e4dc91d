/*
 * Keeps the ordered list of axes shared by the eight area strategies and sums their thicknesses. A
 * subclass writes that sum into its own ChartLayoutState field, then places each axis in a band
 * that starts at one edge of the given bounds. measureAxes must run before layoutAxes, because
 * layout reads the axis size that measuring refreshed.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the axis layout strategies: the axes of the area are stacked outwards from the series
 * area, the first added nearest to it. An axis whose visibility is GONE takes no space.
 */
public abstract class AxisLayoutStrategyBase implements IAxisLayoutStrategy {
    protected static final int HORIZONTAL = 0;
    protected static final int VERTICAL = 1;

    protected final List<IAxis> axes = new ArrayList<>();

    private final int orientation;

    protected AxisLayoutStrategyBase(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void addAxis(IAxis axis) {
        if (!axes.contains(axis)) {
            axes.add(axis);
        }
        // Set on every call, even when the axis was already in the list, so the axis always
        // carries this area's orientation.
        axis.setOrientation(orientation);
    }

    @Override
    public void removeAxis(IAxis axis) {
        axes.remove(axis);
    }

    /**
     * Measures each axis.
     *
     * @return the sum of the thicknesses of the axes
     */
    protected final int measureAxesSize() {
        int size = 0;
        for (int i = 0, count = axes.size(); i < count; i++) {
            final IAxis axis = axes.get(i);
            // Refresh first so that the size read next reflects the axis's current state.
            axis.updateAxisMeasurements();
            size += getAxisSize(axis);
        }
        return size;
    }

    protected static int getAxisSize(IAxis axis) {
        return axis.getAxisLayoutState().axisSize;
    }
}
