package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Computes the tick values of the axis it is attached to.
 */
public interface ITickProvider extends IAttachable {
    /**
     * @return the ticks computed by the last {@link #update()}
     */
    AxisTicks getTicks();

    /**
     * Recomputes the ticks from the axis's visible range and deltas.
     */
    void update();
}
