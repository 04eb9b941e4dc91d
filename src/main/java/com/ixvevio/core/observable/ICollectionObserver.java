/*
 * Handlers may throw any checked exception, which the caller has to deal with.
 */
package com.ixvevio.core.observable;

/**
 * Told of each change of an ObservableCollection.
 */
public interface ICollectionObserver<E> {
    void onCollectionChanged(ObservableCollection<E> sender, CollectionChangedEventArgs<E> args) throws Exception;
}
