/*
 * Observable list of modifiers that ties each modifier's attachment to the collection's own.
 * attachTo stores the container and surface, then attaches every modifier; when events are
 * subscribed, it also registers each modifier with the motion event manager for that surface.
 * detach reverses this. An observer handles later changes: removed modifiers are detached, and
 * added ones are attached only while the collection is attached.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IChartModifierCore;
import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.touch.IMotionEventManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ChartModifierCollectionCore<T extends IChartModifierCore>
		extends ObservableCollection<T>
		implements IAttachable, IServiceProvider
{
	private IServiceContainer services;
	private IIxveVioSurfaceBase surface;
	private boolean attached = false;
	private boolean subscribedToEvents = false;

	protected ChartModifierCollectionCore(Collection<T> modifiers)
	{
		super(modifiers);

		// Registered after super(modifiers), so the initial modifiers raise no event and are
		// attached only by attachTo.
		addObserver(new ICollectionObserver<T>() {
			@Override
			public void onCollectionChanged(ObservableCollection<T> collection, CollectionChangedEventArgs<T> args) {
				List<T> oldItems = args.getOldItems();
				List<T> newItems = args.getNewItems();
				if(oldItems != null)
					detachModifiers(oldItems);

				if(newItems != null && attached)
					attachModifiers(newItems);
			}
		});
	}

	protected ChartModifierCollectionCore() {
		this(Collections.<T>emptyList());
	}

	@Override
	public final void attachTo(IServiceContainer services)
	{
		attachTo(services, true);
	}

	/**
	 * Needs services, surface and subscribedToEvents already set, which is why attachTo assigns
	 * them before calling this.
	 */
	private void attachModifiers(Collection<T> modifiers)
	{
		for (T m : modifiers)
		{
			m.attachTo(services);
			if(subscribedToEvents)
				services.getService(IMotionEventManager.class).subscribe(surface, m);
		}
	}

	private void detachModifiers(Collection<T> modifiers)
	{
		for (T m : modifiers)
		{
			if(subscribedToEvents)
				services.getService(IMotionEventManager.class).unsubscribe(m);

			m.detach();
		}
	}

	public void attachTo(IServiceContainer services, boolean subscribeToEvents) {
		this.services = services;
		attached = true;
		this.subscribedToEvents = subscribeToEvents;

		surface = services.getService(IIxveVioSurfaceBase.class);

		attachModifiers(this);
	}

	@Override
	public void detach()
	{
		// Runs first because detaching the modifiers still reads services and subscribedToEvents,
		// which are cleared next.
		detachModifiers(this);

		surface = null;
		services = null;
		attached = false;
		subscribedToEvents = false;
	}

	@Override
	public IServiceContainer getServices() {
		return services;
	}

	@Override
	public final boolean isAttached() {
		return attached;
	}

	protected final boolean isSubscribedToEvents() {
		return subscribedToEvents;
	}
}
