/*
 * The axis layout strategies call layoutArea on each axis, with bounds they build from the axes'
 * measured sizes.
 */
package com.ixvevio.charting.layoutManagers;

import android.graphics.Rect;

/**
 * An element that the layout manager places on the chart.
 */
public interface ILayoutable {
    /**
     * Places the element at the given bounds, in chart coordinates.
     */
    void layoutArea(int left, int top, int right, int bottom);

    /**
     * @return the bounds given by the last {@link #layoutArea(int, int, int, int)}
     */
    Rect getLayoutRect();

    int getLayoutWidth();

    int getLayoutHeight();
}
