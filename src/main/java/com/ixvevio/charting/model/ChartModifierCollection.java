/*
 * Modifier collection for the main chart that passes chart events on to each contained modifier.
 * Attaching with event subscription also subscribes its handlers for rendered and resized messages
 * on the event aggregator, and detach unsubscribes them with the stored tokens. Collection and
 * property notifications arrive with a numeric id naming the source collection. They are sent
 * either to ChangeListenerHelpers or to the annotation broadcast methods here.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.utility.ChangeListenerHelpers;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.messaging.MessageSubscriptionToken;

import java.util.Collection;

public class ChartModifierCollection extends ChartModifierCollectionBase<IChartModifier>
{
	/**
	 * Set only when attaching with subscribeToEvents true; detach passes them back to the
	 * aggregator to unsubscribe.
	 */
	private MessageSubscriptionToken renderedToken;
	private MessageSubscriptionToken resizedToken;

	/**
	 * Created once per collection, so the same handler instances are subscribed on every attach.
	 */
	private final RenderedMessageHandler renderedHandler = new RenderedMessageHandler(this);
	private final ResizedMessageHandler resizedHandler = new ResizedMessageHandler(this);

	public ChartModifierCollection(Collection<IChartModifier> collection)
	{
		super(collection);
	}

	public ChartModifierCollection()
	{
		super();
	}

	@Override
	public void attachTo(IServiceContainer services, boolean subscribeToEvents)
	{
		super.attachTo(services, subscribeToEvents);
		if(subscribeToEvents)
		{
			IEventAggregator eventAggregator = services.getService(IEventAggregator.class);

			renderedToken = eventAggregator.subscribe(RenderedMessage.class, renderedHandler);
			resizedToken = eventAggregator.subscribe(ResizedMessage.class, resizedHandler);
		}
	}

	@Override
	public void detach()
	{
		// Runs before super.detach, which clears the services and the subscription flag that this
		// step still reads.
		if(isSubscribedToEvents())
		{
			IEventAggregator eventAggregator = getServices().getService(IEventAggregator.class);

			eventAggregator.unsubscribe(renderedToken);
			eventAggregator.unsubscribe(resizedToken);
		}

		super.detach();
	}

	/**
	 * Calls the modifiers in list order; onCollectionChanged uses this for annotation changes.
	 */
	public final void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args)
	{
		for (IChartModifier modifier : this)
			modifier.onAnnotationsCollectionChanged(args);
	}

	public final void onAnnotationsDrasticallyChanged()
	{
		for (IChartModifier modifier : this)
			modifier.onAnnotationsDrasticallyChanged();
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

            case 1: // x axes
                ChangeListenerHelpers.onXAxesCollectionChanged(this, (CollectionChangedEventArgs) args);
                break;

            case 2: // y axes
                ChangeListenerHelpers.onYAxesCollectionChanged(this, (CollectionChangedEventArgs) args);
                break;

            case 3: // annotations
                onAnnotationsCollectionChanged((CollectionChangedEventArgs) args);
                break;

            case 4: // selected series
                ChangeListenerHelpers.onSelectedSeriesCollectionChanged(this, (CollectionChangedEventArgs) args);
                break;
        }
	}

	public final void onParentSurfaceResized(ResizedMessage message)
	{
		for (IChartModifier modifier : this)
			modifier.onParentSurfaceResized(message);
	}

	@Override
	public void onPropertyChanged(int observedColectionId)
	{
        switch (observedColectionId)
        {
            case 0: // renderable series
                ChangeListenerHelpers.onRenderableSeriesDrasticallyChanged(this);
                break;

            case 1: // x axes
                ChangeListenerHelpers.onXAxesDrasticallyChanged(this);
                break;

            case 2: // y axes
                ChangeListenerHelpers.onYAxesDrasticallyChanged(this);
                break;

            case 3: // annotations
                onAnnotationsDrasticallyChanged();
                break;
        }
	}

	public final void onRenderSurfaceRendered(RenderedMessage message)
	{
		for (IChartModifier modifier : this)
			modifier.onRenderSurfaceRendered(message);
	}

    /**
     * Adapter subscribed to the event aggregator: it casts the untyped message to RenderedMessage
     * and forwards it to the owner, so it must receive only that message type.
     */
    private static class RenderedMessageHandler implements Action1
    {
        private final ChartModifierCollection owner;

        private RenderedMessageHandler(ChartModifierCollection owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public void execute(Object t)
        {
            RenderedMessage message = (RenderedMessage) t;
            owner.onRenderSurfaceRendered(message);
        }
    }
}
