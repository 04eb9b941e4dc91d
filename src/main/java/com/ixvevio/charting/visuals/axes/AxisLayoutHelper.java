/*
 * Turns an axis's requested alignment into the side the layout manager and the axis renderer both
 * use, so the two always agree on placement.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Placement rules shared by the axis renderers.
 */
final class AxisLayoutHelper {
    private AxisLayoutHelper() {
    }

    /**
     * @return the side the axis is drawn on: Auto (and an alignment that does not fit the axis's
     * orientation) gives Bottom for horizontal axes and Right for vertical ones
     */
    static AxisAlignment resolveAlignment(IAxis axis) {
        final AxisAlignment alignment = axis.getAxisAlignment();

        // Example: a horizontal axis set to Left gets Bottom, since only Top or Bottom fit it; a
        // vertical axis set to Top gets Right.
        if (axis.isHorizontalAxis()) {
            return alignment == AxisAlignment.Top ? AxisAlignment.Top : AxisAlignment.Bottom;
        }
        return alignment == AxisAlignment.Left ? AxisAlignment.Left : AxisAlignment.Right;
    }
}
