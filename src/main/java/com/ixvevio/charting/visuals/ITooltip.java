package com.ixvevio.charting.visuals;

import com.ixvevio.core.framework.IViewContainer;

/**
 * A tooltip view that modifiers add to and remove from a view container.
 */
public interface ITooltip {
    /**
     * Adds the tooltip to the container, if it is not there yet.
     */
    void placeInto(IViewContainer container);

    /**
     * Removes the tooltip from the container.
     */
    void removeFrom(IViewContainer container);
}
