package com.ixvevio.charting.visuals.axes;

/**
 * The geometry of an axis that its coordinate calculator is made from. The axis rewrites it under
 * its axis params write lock.
 */
public final class AxisParams {
    /**
     * Whether the user reverses the axis direction.
     */
    public boolean flipCoordinates;
    /**
     * Whether the axis is an X axis.
     */
    public boolean isXAxis;
    /**
     * Whether the axis lies horizontally.
     */
    public boolean isHorizontalAxis;
    /**
     * Length of the axis in pixels.
     */
    public int viewportDimension;
    /**
     * Offset in pixels of the axis from the start of the series area.
     */
    public int offset;
}
