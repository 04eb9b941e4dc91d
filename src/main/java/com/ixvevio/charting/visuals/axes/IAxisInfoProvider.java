/*
 * Hands out, for the axis it is attached to, the information object and the tooltips that show a
 * value; passing a modifier type lets each modifier get its own tooltip.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;

/**
 * Makes the information objects and tooltips of the axis it is attached to.
 */
public interface IAxisInfoProvider extends IAttachable {
    AxisInfo getAxisInfo();

    IAxisTooltip getAxisTooltip();

    /**
     * @param modifierType the type of the modifier that shows the tooltip
     */
    IAxisTooltip getAxisTooltip(Class<?> modifierType);
}
