/*
 * Keeps the items of an observed collection attached to the property holder's services. On each
 * change it detaches removed items, attaches added ones and invalidates the holder, all while
 * holder updates are suspended. It then reports the change to the chart listener service, if one
 * is registered, under a fixed key. A whole-collection swap also moves this observer from the old
 * collection to the new one.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.charting.visuals.changeListener.IChartListener;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.List;

public abstract class CollectionPropertyHelper<E> implements ICollectionObserver<E> {
    protected final IPropertyHolder propertyHolder;
    private final int listenerKey;

    public CollectionPropertyHelper(IPropertyHolder propertyHolder, int listenerId) {
        this.propertyHolder = propertyHolder;
        this.listenerKey = listenerId;
    }

    /**
     * Subclasses decide what attaching and detaching mean for an item.
     */
    protected abstract void attachTo(E e, IServiceContainer services);

    protected abstract void detach(E e);

    protected void invalidatePropertyHolder() {
        propertyHolder.invalidateElement();
    }

    @Override
    public void onCollectionChanged(ObservableCollection<E> instance, CollectionChangedEventArgs<E> args) throws Exception {
        final List<E> oldItems = args.getOldItems();
        final List<E> newItems = args.getNewItems();
        final IServiceContainer services = this.propertyHolder.getServices();

        // The listener is fetched before any change, so the finally block can report even if
        // detach or attach throws.
        IChartListener listener = (IChartListener) services.getService(IChartListenerService.class);
        // Try-with-resources ends the suspension before the finally block runs, even on failure.
        try (AutoCloseable suspended = this.propertyHolder.suspendUpdates()) {

            // Removed items are detached before added ones are attached, so an item that appears
            // in both lists ends up attached.
            for (int i = 0; i < oldItems.size(); i++) {
                E oldItem = oldItems.get(i);
                detach(oldItem);
            }

            for (int i = 0; i < newItems.size(); i++) {
                E newItem = newItems.get(i);
                attachTo(newItem, services);
            }

            this.propertyHolder.invalidateElement();

        } finally {
            if (listener != null) {
                listener.onCollectionChanged(this.listenerKey, args);
            }
        }
    }

    /**
     * Handles the whole collection being replaced. Either side may be null, and a null side is
     * skipped.
     */
    public void onCollectionDrasticallyChanged(ObservableCollection<E> oldCollection, ObservableCollection<E> newCollection) {
        final IServiceContainer services = this.propertyHolder.getServices();

        IChartListener listener = (IChartListener) services.getService(IChartListenerService.class);
        IDisposable suspended = this.propertyHolder.suspendUpdates();

        try {
            if (oldCollection != null) {
                for (int i = 0; i < oldCollection.size(); i++) {
                    E oldItem = oldCollection.get(i);
                    detach(oldItem);
                }

                // Stops listening to the old collection only after its items have been detached.
                oldCollection.removeObserver(this);
            }

            if (newCollection != null) {
                // Starts observing before attaching, so later changes to the new collection reach
                // onCollectionChanged.
                newCollection.addObserver(this);
                for (int i = 0; i < newCollection.size(); i++) {
                    E newItem = newCollection.get(i);
                    attachTo(newItem, services);
                }
            }

            invalidatePropertyHolder();

        } finally {
            // Updates resume before the listener is told, and the report here is a property change
            // rather than a collection change.
            suspended.dispose();
            if (listener != null) {
                listener.onPropertyChanged(this.listenerKey);
            }
        }
    }

}
