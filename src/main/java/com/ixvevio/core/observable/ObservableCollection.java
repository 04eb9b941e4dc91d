/*
 * Keeps an ArrayList that tells registered observers about changes made through its overridden
 * mutators, each as one CollectionChangedEventArgs with an action (Add, Remove, Reset or Replace),
 * a start index and the affected items. Each mutator first changes the list, then fills the single
 * shared event object, passes it to raiseCollectionChanged and clears it in a finally block, so
 * the object is empty again between calls. Removals by content are split into one Remove event per
 * item, while removeRange yields one event for a whole run. Observer registration and the snapshot
 * taken for notification share the lock on this list.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ObservableCollection<E> extends ArrayList<E>
{
	/** 
	 *  observers which are notified about changes of this collection
	 */	
	private final ArrayList<ICollectionObserver<E>> observers = new ArrayList<ICollectionObserver<E>>();
	
	/**
	 * reused for every change notification
	 */	
	private final CollectionChangedEventArgs<E> eventArgs = new CollectionChangedEventArgs<E>();

	public ObservableCollection()
	{
		super();
	}

	public ObservableCollection(int initialCapacity)
	{
		super(initialCapacity);
	}

	public ObservableCollection(Collection<? extends E> c)
	{
		super(c);
	}

	/**
	 * Snapshots the observers under the lock, then calls them outside it, so an observer may add
	 * or remove observers during a notification without changing the current pass. The catch wraps
	 * the whole loop: once an observer throws, the exception is logged and the observers after it
	 * in the snapshot are not called for this event.
	 */
	private void raiseCollectionChanged(CollectionChangedEventArgs<E> e)
	{
		final ICollectionObserver<E>[] observersCopy;
		final int observersCount;

		synchronized (this)
		{
			observersCount = observers.size();
			observersCopy = new ICollectionObserver[observersCount];
			observers.toArray(observersCopy);
		}

		try
		{
			for (int i = 0; i < observersCount; i++)
			{
				observersCopy[i].onCollectionChanged(this, e);
			}
		}
		catch (Exception ex)
		{
			IxveVioDebugLogger.instance().handleException(ex);
		}
	}

	// ---- Add ----

	private void raiseItemAdded(final E addedItem, final int startIndex)
	{
		// Fills the shared event as an Add of one item at startIndex; the finally clear empties it
		// even if something escapes notification.
		try
		{
			eventArgs.action = CollectionChangedEventArgs.Action.Add;
			eventArgs.setNewIndex(startIndex);
			
			List<E> newItems = eventArgs.getNewItems();
			newItems.add(addedItem);

			raiseCollectionChanged(eventArgs);
		}
		finally
		{
			eventArgs.clear();
		}
	}

	@Override
	public boolean add(E e)
	{
		// Captured before the add, so the event index is the new item's position: with 3 items,
		// the item lands at index 3 and 3 is reported.
		int startIndex = size();
		super.add(e);
		raiseItemAdded(e, startIndex);
		return true;
	}

	@Override
	public void add(int index, E element)
	{
		super.add(index, element);
		raiseItemAdded(element, index);
	}

	/**
	 * Reports all of addedItems as one Add event starting at startIndex, in the order the
	 * collection yields them.
	 */
	private void raiseItemsAdded(final Collection<? extends E> addedItems, final int startIndex)
	{
		try
		{
			eventArgs.action = CollectionChangedEventArgs.Action.Add;
			eventArgs.setNewIndex(startIndex);

			List<E> newItems = eventArgs.getNewItems();
			newItems.addAll(addedItems);

			raiseCollectionChanged(eventArgs);
		}
		finally
		{
			eventArgs.clear();
		}
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c)
	{
		boolean changed = super.addAll(index, c);

		// ArrayList.addAll returns false only for an empty collection, so adding nothing raises no
		// event.
		if (changed)
		{
			raiseItemsAdded(c, index);
		}

		return changed;
	}

	@Override
	public boolean addAll(Collection<? extends E> c)
	{
		// The old size is the index of the first appended item: with 4 items, adding 2 reports
		// newIndex 4 and both items.
		int startIndex = size();
		boolean changed = super.addAll(c);
		
		if (changed)
		{
			raiseItemsAdded(c, startIndex);
		}
		
		return changed;
	}

	// ---- Remove ----

	@Override
	public boolean remove(Object o)
	{
		// Delegates to remove(int), so removal by value raises one Remove event at the position of
		// the first equal item, and none when no item is equal.
		int index = indexOf(o);

		if (index >= 0)
		{
			remove(index);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public E remove(int index)
	{
		// The list changes before the event is filled, so observers see it without the item and
		// learn its former position from oldIndex.
		E item = super.remove(index);

		try
		{
			eventArgs.action = CollectionChangedEventArgs.Action.Remove;
			eventArgs.setOldIndex(index);
			eventArgs.getOldItems().add(item);

			raiseCollectionChanged(eventArgs);
		}
		finally
		{
			eventArgs.clear();
		}

		return item;
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		// Copying c into a HashSet gives constant-time membership tests based on equals and
		// hashCode. Each match goes through remove(Object), so removing k items notifies observers
		// k times.
		final HashSet<?> collectionToRemove = new HashSet<Object>(c);
		boolean changed = false;

		for (int i = size() - 1; i >= 0; i--)
		{
			final E item = get(i);

			if (collectionToRemove.contains(item))
			{
				remove(item);
				changed = true;
			}
		}

		// Returns true only when something was removed.
		return changed;
	}

	/**
	 * Handles removeRange as one Remove event for the half-open range [startIndex, endIndex).
	 * Items are copied into the event before removal, since get can no longer reach them
	 * afterwards: removeRange(2, 5) reports oldIndex 2 with the items that stood at 2, 3 and 4.
	 */
	private void raiseItemsRemoved(final int startIndex, final int endIndex)
	{
		try
		{
			eventArgs.action = CollectionChangedEventArgs.Action.Remove;
			eventArgs.setOldIndex(startIndex);
			final List<E> oldItems = eventArgs.getOldItems();
			final int startElementIndex = startIndex;
			final int endElementIndex = endIndex;

			for (int i = startElementIndex; i < endElementIndex; i++)
			{
				oldItems.add(get(i));

			}

			// It must be super here: this class's removeRange calls back into this method, so an
			// unqualified call would recurse without end.
			super.removeRange(startIndex, endIndex);

			raiseCollectionChanged(eventArgs);
		}
		finally
		{
			eventArgs.clear();
		}
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		raiseItemsRemoved(fromIndex, toIndex);
	}

	@Override
	public boolean retainAll(Collection<?> c)
	{
		// Items that c contains, by equals and hashCode, are kept; the HashSet copy makes each
		// test constant time.
		final HashSet<?> collectionToRemove = new HashSet<Object>(c);
		boolean changed = false;

		for (int i = size() - 1; i >= 0; i--)
		{
			final E item = get(i);

			if (!collectionToRemove.contains(item))
			{
				// Each item outside c is removed one by one, each with its own event; the result
				// is true only when something was removed.
				remove(item);
				changed = true;
			}
		}

		return changed;
	}

	@Override
	public void clear()
	{
		try
		{
			// Reports one Reset that carries a copy of every item, taken before super.clear
			// empties the list; an empty list still raises a Reset with no items.
			eventArgs.action = CollectionChangedEventArgs.Action.Reset;

			List<E> oldItems = eventArgs.getOldItems();
			oldItems.addAll(this);

			super.clear();

			raiseCollectionChanged(eventArgs);
		}
		finally
		{
			eventArgs.clear();
		}
	}

	@Override
	public E set(int index, E e)
	{
		// Replace gives the position only through oldIndex, with exactly one replaced item in
		// oldItems and one new item in newItems.
		E oldItem = super.set(index, e);

		try
		{
			eventArgs.action = CollectionChangedEventArgs.Action.Replace;
			eventArgs.setOldIndex(index);

			List<E> oldItems = eventArgs.getOldItems();
			List<E> newItems = eventArgs.getNewItems();
			oldItems.add(oldItem);
			newItems.add(e);

			raiseCollectionChanged(eventArgs);
		}
		finally
		{
			eventArgs.clear();
		}

		return oldItem;
	}

	public final void addObserver(final ICollectionObserver<E> observer)
	{
		// Null observers are rejected up front, and an observer already registered (by equals) is
		// not added again, so it is notified once per change.
		if (observer == null)
		{
			throw new NullPointerException("observer == null");
		}

		synchronized (this)
		{
			if (!observers.contains(observer))
			{
				observers.add(observer);
			}
		}
	}

	/**
	 * Holds the same lock as addObserver and the snapshot in raiseCollectionChanged; removing an
	 * observer that is not registered does nothing.
	 */
	public final synchronized void removeObserver(final ICollectionObserver<E> observer)
	{
		observers.remove(observer);
	}
}
