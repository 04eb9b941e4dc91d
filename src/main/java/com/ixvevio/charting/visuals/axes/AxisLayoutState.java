/*
 * Carries the measured thicknesses of an axis from the renderers to the layout manager: each
 * renderer fills in its own part and the manager adds them up.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * The sizes an axis needs across its direction (its thickness), found when it is measured: the
 * width of a vertical axis or the height of a horizontal one.
 */
public final class AxisLayoutState {
    /**
     * The thickness of the ticks and tick labels.
     */
    public int labelsAndTicksSize;
    /**
     * The thickness of the title with its margins.
     */
    public int titleSize;
    /**
     * The thickness of the whole axis.
     */
    public int axisSize;

    /**
     * Resets every size to zero before a measure pass, so a renderer that returns early leaves no
     * stale size behind.
     */
    public void clear() {
        labelsAndTicksSize = 0;
        titleSize = 0;
        axisSize = 0;
    }
}
