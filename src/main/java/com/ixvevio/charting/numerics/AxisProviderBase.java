/*
 * Lets an axis helper pick up its axis from the service container when it is attached and drop it
 * when it is detached. Subclasses read the protected axis field and should only use it while
 * isAttached is true.
 */
package com.ixvevio.charting.numerics;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.utility.Guard;

/**
 * Base of the helpers of an axis (tick, tick coordinates and label providers): attaching one to the
 * axis's services gives it the axis, which must be of the type the helper was made for.
 *
 * @param <T> the type of axis the helper works with
 */
public abstract class AxisProviderBase<T extends IAxisCore> implements IAttachable {
    /**
     * The axis class this helper requires; attachTo rejects any other.
     */
    private final Class<T> axisType;
    private boolean isAttached;

    /**
     * The axis this helper is attached to, or null while detached.
     */
    protected T axis;

    protected AxisProviderBase(Class<T> axisType) {
        this.axisType = axisType;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // The IAxisCore service is checked for null and for axisType before it is stored.
        this.axis = Guard.instanceOfAndNotNull(services.getService(IAxisCore.class), axisType);
        // Set only after the axis is obtained, so if the guard throws the helper stays detached.
        this.isAttached = true;
    }

    @Override
    public void detach() {
        // Clearing the axis on detach stops the helper from holding on to an axis it left.
        this.isAttached = false;
        this.axis = null;
    }

    @Override
    public final boolean isAttached() {
        return isAttached;
    }
}
