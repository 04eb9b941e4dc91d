/*
 * A themeable tooltip bound to one axis: update sets the value it shows, and updateTooltip hands
 * its view to a layouter callback, so the caller decides where on the axis the view goes.
 */
package com.ixvevio.charting.visuals.axes;

import android.view.View;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.ITooltip;
import com.ixvevio.core.common.Action1;

/**
 * The tooltip that shows a value on an axis.
 */
public interface IAxisTooltip extends ITooltip, IThemeable {
    IAxis getAxis();

    /**
     * Shows the given value of the axis.
     */
    void update(Comparable dataValue);

    /**
     * Lets the layouter place the tooltip view.
     */
    void updateTooltip(Action1<View> tooltipLayouter);
}
