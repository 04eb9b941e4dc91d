/*
 * Provides the shared base of the axis tick and tick-label components: each stores the size it
 * measured and the rectangle DefaultAxisRenderer gives it, and the renderer draws it through a
 * region context clipped to that rectangle.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.drawing.common.IDrawable;

/**
 * A part of an axis drawn in its own rectangle (the ticks, the tick labels): it is measured, then
 * arranged in its rectangle, then drawn with coordinates local to the rectangle.
 */
abstract class AxisRenderComponentBase implements IDrawable {
    private int measuredWidth;
    private int measuredHeight;

    /**
     * The rectangle of the component in the coordinates of the chart surface.
     */
    final Rect layoutRect = new Rect();

    /**
     * Subclasses call this while measuring; the axis renderer reads the width or height back to
     * size the axis and to split its rectangle.
     */
    protected final void setMeasuredDimensions(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Releases what the component holds.
     */
    public abstract void dispose();
}
