package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Converts the ticks of the axis it is attached to into pixel coordinates.
 */
public interface ITickCoordinatesProvider extends IAttachable {
    /**
     * @return the coordinates computed by the last {@link #update()}
     */
    TickCoordinates getTickCoordinates();

    /**
     * Recomputes the coordinates from the axis's ticks and current coordinate calculator.
     */
    void update();
}
