/*
 * Passes collection and property changes on to every registered listener. The copy-on-write list
 * gives each loop a snapshot, so a listener added or removed during a notification takes effect
 * only from the next one.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.charting.visuals.changeListener.IChartListener;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each change on to every listener, in the order they were added. A listener may remove
 * itself while being told.
 */
class DefaultChartChangeService implements IChartListenerService {
    private final CopyOnWriteArrayList<IChartListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public final void addListener(IChartListener listener) {
        // A listener that is already present is not added again, so it is told only once per
        // change.
        listeners.addIfAbsent(listener);
    }

    @Override
    public final void removeListener(IChartListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onCollectionChanged(int observedCollectionId, CollectionChangedEventArgs<?> args) {
        for (IChartListener listener : listeners) {
            listener.onCollectionChanged(observedCollectionId, args);
        }
    }

    @Override
    public void onPropertyChanged(int observedCollectionId) {
        for (IChartListener listener : listeners) {
            listener.onPropertyChanged(observedCollectionId);
        }
    }
}
