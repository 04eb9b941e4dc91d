/*
 * A chart listener that also holds other listeners, registered and dropped through the two methods
 * below.
 */
package com.ixvevio.charting.visuals.changeListener;

/**
 * The chart's service that passes the changes of its collections on to its listeners.
 */
public interface IChartListenerService extends IChartListener {
    void addListener(IChartListener listener);

    void removeListener(IChartListener listener);
}
