/*
 * Holds an observable data set for a legend, plus a list of IAdapterDataObserver callbacks. A
 * single collection observer is moved between data sets by setDataSet, so any change to the
 * current collection calls notifyDataSetChanged on every registered observer. notifyDataSetUpdated
 * is never triggered by the adapter itself; callers use it to request a rebind without resizing.
 * The constructor installs an empty collection, so getDataSet returns non-null until
 * setDataSet(null) is called.
 */
package com.ixvevio.charting.visuals.legend;

import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public abstract class LegendItemsAdapter<TSource>
{
    /**
     * Registration, unregistration and both notify loops synchronize on this list. Callbacks
     * therefore run while the lock is held.
     */
    private final ArrayList<IAdapterDataObserver> observers;
    /**
     * One listener instance is kept so it can be removed from the old collection when the data set
     * is replaced.
     */
    private final ICollectionObserver<TSource> collectionObserver;

    private ObservableCollection<TSource> dataSet;

    /**
     * The legend's sync reads this factory to create an item for each new entry.
     */
    public final ILegendItemsFactory legendItemsFactory;

    protected LegendItemsAdapter(ILegendItemsFactory legendItemsFactory)
    {
        observers = new ArrayList<>();

        collectionObserver = new ICollectionObserver<TSource>()
        {
            @Override
            public void onCollectionChanged(ObservableCollection<TSource> sender, CollectionChangedEventArgs<TSource> args)
            {
                notifyDataSetChanged();
            }
        };

        this.legendItemsFactory = legendItemsFactory;

        // This first notification reaches no one, since no observer can be registered yet.
        setDataSet(new ObservableCollection<TSource>());
    }

    public final ObservableCollection<TSource> getDataSet()
    {
        return dataSet;
    }

    public final void notifyDataSetChanged()
    {
        synchronized (observers)
        {
            final int length = observers.size();
            for (int i = 0; i < length; ++i)
            {
                observers.get(i).onDataSetChanged();
            }
        }
    }

    public final void notifyDataSetUpdated()
    {
        synchronized (observers)
        {
            final int length = observers.size();
            for (int i = 0; i < length; ++i)
            {
                observers.get(i).onDataSetUpdated();
            }
        }
    }

    public final void registerAdapterDataObserver(IAdapterDataObserver observer)
    {
        synchronized (observers)
        {
            // Duplicates are not rejected, so an observer registered twice is notified twice.
            // ArrayList.remove then drops only one occurrence per unregister call.
            observers.add(observer);
        }
    }

    public final void setDataSet(ObservableCollection<TSource> value)
    {
        // Replacing the data set with the same instance is a no-op. Otherwise observers are
        // notified even when the new value is null.
        if (dataSet == value)
            return;

        if (dataSet != null)
            dataSet.removeObserver(collectionObserver);

        dataSet = value;

        if (dataSet != null)
            dataSet.addObserver(collectionObserver);

        notifyDataSetChanged();
    }

    public final void unregisterAdapterDataObserver(IAdapterDataObserver observer)
    {
        synchronized (observers)
        {
            observers.remove(observer);
        }
    }

    public interface IAdapterDataObserver
    {
        void onDataSetChanged();
        void onDataSetUpdated();
    }
}
