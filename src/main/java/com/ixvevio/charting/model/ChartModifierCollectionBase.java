/*
 * Adds chart change listening to the modifier collection. On attach it registers itself with the
 * IChartListenerService from the container, and on detach it removes itself, so collection and
 * property notifications reach it only while attached.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IChartModifierCore;
import com.ixvevio.charting.visuals.changeListener.IChartListener;
import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.core.IServiceContainer;

import java.util.Collection;

public abstract class ChartModifierCollectionBase<T extends IChartModifierCore>
		extends ChartModifierCollectionCore<T>
		implements IChartListener
{
	protected IChartListenerService changeService;

	protected ChartModifierCollectionBase(Collection<T> collection) {
		super(collection);
	}

	protected ChartModifierCollectionBase() {
		super();
	}

	@Override
	public void attachTo(IServiceContainer services, boolean subscribeToEvents)
	{
		super.attachTo(services, subscribeToEvents);
		changeService = services.getService(IChartListenerService.class);
		changeService.addListener(this);
	}

	@Override
	public void detach()
	{
		// Unregisters before super.detach so change notifications stop before the modifiers are
		// detached.
		changeService.removeListener(this);
		changeService = null;
		super.detach();
	}
}
