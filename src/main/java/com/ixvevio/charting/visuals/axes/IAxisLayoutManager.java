/*
 * Lays out an axis in two passes. measure asks the axis renderer and the title renderer to write
 * their thickness into the layout state. onLayout then gives each renderer its own part of the
 * axis rectangle.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Measures an axis and splits its rectangle between its ticks and labels and its title.
 */
public interface IAxisLayoutManager extends IAttachable {
    void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState);

    void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer);

    /**
     * The placement or orientation of the axis changed.
     */
    void onAxisLayoutChanged();
}
