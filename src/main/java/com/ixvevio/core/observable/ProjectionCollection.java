/*
 * Keeps a read-only list holding the result of a projection function for each item of a source
 * ObservableCollection, in the same order. It registers itself as an observer of the source and
 * replays each source event on its own contents through the ObservableCollection base methods, so
 * the projection stays index-aligned with the source and raises matching events to its own
 * observers. Every overridden mutator of its own throws UnsupportedOperationException, so the
 * source is the only way to change it. setSourceCollection does the initial fill and swaps
 * sources.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;

import java.util.Collection;
import java.util.List;

public final class ProjectionCollection<T, TSource> extends ObservableCollection<T> implements ICollectionObserver<TSource>
{
	private final Func1<TSource, T> projection;
	/**
	 * Null until setSourceCollection receives a non-null source; while it is set, this object is
	 * registered as its observer.
	 */
	private ObservableCollection<TSource> sourceCollection;

	public ProjectionCollection(Func1<TSource, T> projectionFunc)
	{
		Guard.notNull(projectionFunc, "projectionFunc");

		this.projection = projectionFunc;
	}

	public ProjectionCollection(ObservableCollection<TSource> sourceCollection, Func1<TSource, T> projectionFunc)
	{
		// Chaining to the other constructor runs the null check on the projection before any
		// source item is projected.
		this(projectionFunc);

		setSourceCollection(sourceCollection);
	}

	@Override
	public void add(int index, T element)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public boolean add(T e)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public boolean addAll(Collection<? extends T> c)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public void clear()
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	public final ObservableCollection<TSource> getSourceCollection()
	{
		return sourceCollection;
	}

	@Override
	public void onCollectionChanged(final ObservableCollection<TSource> sender, final CollectionChangedEventArgs<TSource> e)
	{
		// Each case calls super, the ObservableCollection implementation, because this class's own
		// overrides throw; the base methods raise the same kind of event for this list's
		// observers.
		switch (e.action)
		{
		case Add:

			// Source items are projected in order and inserted at the source's newIndex, which is
			// valid here because both lists hold the same number of items in the same order.
			List<T> projectedItems = ListUtil.select(e.getNewItems(), projection);

			super.addAll(e.getNewIndex(), projectedItems);

			break;

		case Remove:

			int oldIndex = e.getOldIndex();

			// Removes as many entries as the source reported: oldIndex 4 with 3 old items removes
			// positions 4 to 6 as one Remove event here.
			super.removeRange(oldIndex, oldIndex + e.getOldItems().size());

			break;

		case Reset:

			super.clear();

			break;

		case Replace:

			int index = e.getOldIndex();
			// Only the first new item is read; ObservableCollection.set puts exactly one item in
			// newItems.
			TSource newItem = e.getNewItems().get(0);
			T projectedItem = projection.func(newItem);

			super.set(index, projectedItem);

			break;
		}
	}

	@Override
	public boolean remove(Object o)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public T remove(int index)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public boolean retainAll(Collection<?> c)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	@Override
	public T set(int index, T element)
	{
		throw new UnsupportedOperationException("This collection is read only");
	}

	public final void setSourceCollection(ObservableCollection<TSource> sourceCollection)
	{
		ObservableCollection<TSource> currentSource = this.sourceCollection;
		
		// Passing the current source again returns early, so nothing is projected again and the
		// observer is not registered a second time.
		if(currentSource == sourceCollection)
		{
			return;
		}
		
		if (currentSource != null)
		{
			currentSource.removeObserver(this);
			
			// The old projections are dropped through the base clear, so this list's observers get
			// a Reset before the new contents arrive.
			super.clear();
		}

		this.sourceCollection = sourceCollection;
		
		if (sourceCollection != null)
		{
			// The whole source is projected before subscribing, so source events only arrive once
			// the existing items are in place.
			super.addAll(ListUtil.select(sourceCollection, projection));
			this.sourceCollection.addObserver(this);
		}
	}
}
