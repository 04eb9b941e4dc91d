/*
 * Applies the swap of a single-valued property. It detaches the old value, attaches the new one
 * and invalidates the holder, all while holder updates are suspended, then tells the chart
 * listener under a fixed key. A null old or new value is skipped, so setting, clearing and
 * replacing all share this path.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.charting.visuals.changeListener.IChartListener;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IDisposable;

public abstract class PropertyHelper<E> {
    private final int listenerKey;
    protected final IPropertyHolder propertyHolder;

    public PropertyHelper(IPropertyHolder propertyHolder, int listenerId) {
        this.propertyHolder = propertyHolder;
        this.listenerKey = listenerId;
    }

    protected abstract void attach(E e);

    protected abstract void detach(E e);

    /**
     * Final, so every subclass keeps this order of detach, attach, invalidate and notify.
     */
    public final void onPropertyChanged(E oldValue, E newValue) {

        final IServiceContainer services = this.propertyHolder.getServices();

        IChartListener listener = (IChartListener) services.getService(IChartListenerService.class);
        IDisposable suspended = this.propertyHolder.suspendUpdates();

        try {
            if (oldValue != null) {
                detach(oldValue);
            }

            if (newValue != null) {
                attach(newValue);
            }

            invalidatePropertyHolder();

        } finally {
            // Disposed in the finally block, so an exception in detach or attach still resumes
            // updates before the listener is notified.
            suspended.dispose();
            
            if (listener != null) {
                listener.onPropertyChanged(this.listenerKey);
            }
        }
    }

    protected void invalidatePropertyHolder() {
        propertyHolder.invalidateElement();
    }
}
