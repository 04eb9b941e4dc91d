/*
 * Modifier collection for pie charts that passes pie events on to each contained modifier.
 * Attaching with subscribeToEvents also subscribes to pie rendered and resized messages and keeps
 * the tokens for detach. Collection notifications are sent by source id to ChangeListenerHelpers
 * or to the segment broadcast methods here. Property notifications are handled only for the series
 * and segment ids.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IPieChartModifier;
import com.ixvevio.charting.utility.ChangeListenerHelpers;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.PieChartRenderedMessage;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.messaging.MessageSubscriptionToken;

import java.util.Collection;

public class PieChartModifierCollection extends ChartModifierCollectionBase<IPieChartModifier>
{
	/**
	 * Set only when attached with subscribeToEvents true; detach hands them back to the
	 * aggregator.
	 */
	private MessageSubscriptionToken pieRenderedToken;
	private MessageSubscriptionToken resizedToken;

	private final PieRenderedMessageHandler pieRenderedHandler = new PieRenderedMessageHandler(this);
	private final ResizedMessageHandler resizedHandler = new ResizedMessageHandler(this);

	public PieChartModifierCollection(Collection<IPieChartModifier> collection)
	{
		super(collection);
	}

	public PieChartModifierCollection() {
		super();
	}

	@Override
	public void attachTo(IServiceContainer services, boolean subscribeToEvents)
	{
		super.attachTo(services, subscribeToEvents);
		if(subscribeToEvents)
		{
			IEventAggregator eventAggregator = services.getService(IEventAggregator.class);
			pieRenderedToken = eventAggregator.subscribe(PieChartRenderedMessage.class, pieRenderedHandler);
			resizedToken = eventAggregator.subscribe(ResizedMessage.class, resizedHandler);
		}
	}

	@Override
	public void detach()
	{
		// Done before super.detach, because that clears the services and the subscribed flag used
		// here.
		if(isSubscribedToEvents())
		{
			IEventAggregator eventAggregator = getServices().getService(IEventAggregator.class);
			eventAggregator.unsubscribe(pieRenderedToken);
			eventAggregator.unsubscribe(resizedToken);
		}

		super.detach();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCollectionChanged(int observedCollectionId, CollectionChangedEventArgs<?> args)
	{
		switch (observedCollectionId)
		{
			case 0: // renderable series
				ChangeListenerHelpers.onRenderableSeriesCollectionChanged(this, (CollectionChangedEventArgs) args);
				break;

			case 1: // selected series
				ChangeListenerHelpers.onSelectedSeriesCollectionChanged(this, (CollectionChangedEventArgs) args);
				break;

			case 2: // pie segments
				onSegmentsCollectionChanged((CollectionChangedEventArgs) args);
				break;

			case 3: // selected pie segments
				onSelectedSegmentsCollectionChanged((CollectionChangedEventArgs) args);
				break;
		}
	}

	public final void onPieRenderSurfaceRendered(PieChartRenderedMessage message)
	{
		// The size is read once before the loop, so the number of modifiers visited is fixed when
		// broadcasting starts.
		for (int i = 0, j = size(); i < j; i++)
			get(i).onPieRenderSurfaceRendered(message);
	}

	@Override
	public void onPropertyChanged(int observedColectionId)
	{
		switch (observedColectionId)
		{
			case 0: // renderable series
				ChangeListenerHelpers.onRenderableSeriesDrasticallyChanged(this);
				break;

			case 2: // pie segments
				onSegmentCollectionDrasticallyChanged();
				break;
		}
	}

	public final void onSegmentCollectionDrasticallyChanged()
	{
		for (int i = 0, j = size(); i < j; i++)
			get(i).onSegmentCollectionDrasticallyChanged();
	}

	public final void onSegmentsCollectionChanged(CollectionChangedEventArgs<IPieSegment> args)
	{
		for (int i = 0, j = size(); i < j; i++)
			get(i).onSegmentsCollectionChanged(args);
	}

	public final void onSelectedSegmentsCollectionChanged(CollectionChangedEventArgs<IPieSegment> args)
	{
		for (int i = 0, j = size(); i < j; i++)
			get(i).onSelectedSegmentsCollectionChanged(args);
	}

    /**
     * Casts each aggregator message to PieChartRenderedMessage and passes it to the owner's
     * broadcast; attachTo subscribes it only for that message type.
     */
    private static class PieRenderedMessageHandler implements Action1
    {
        private final PieChartModifierCollection owner;

        PieRenderedMessageHandler(PieChartModifierCollection owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public void execute(Object t)
        {
            PieChartRenderedMessage message = (PieChartRenderedMessage) t;
            owner.onPieRenderSurfaceRendered(message);
        }
    }
}
