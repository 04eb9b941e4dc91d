/*
 * Keeps a list of subscriptions for each message class and hands published messages to them, with
 * one lock guarding the map and every list in it. subscribe wraps the delivery action in a strong
 * or weak subscription and returns a new token that records this aggregator and the message type.
 * publish looks up the list for the message's exact runtime class and delivers to each entry.
 * unsubscribe uses the token's type to find the list and removes the entries that match the token.
 * Subscriptions made for a superclass or interface of the published class are not looked up.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAggregator implements IEventAggregator {
	/**
	 * Guards subscriptionsByType and also the lists held in it, so subscribe, publish and
	 * unsubscribe never touch a list at the same time.
	 */
	private final Object lock = new Object();
	/**
	 * Lists are created on first subscribe for a type and keep subscriptions in the order they
	 * were added. unsubscribe never removes a list, so an emptied list stays mapped.
	 */
	private final Map<Class<? extends IMessage>, List<IMessageSubscription>> subscriptionsByType = new HashMap<Class<? extends IMessage>, List<IMessageSubscription>>();

	public EventAggregator() {

	}

	@Override
	public <TMessage extends IMessage> MessageSubscriptionToken subscribe(final Class<TMessage> messageType, final Action1<TMessage> deliveryAction) {
		// The one-argument form holds the action strongly.
		return this.addSubscription(deliveryAction, messageType, true);
	}

	@Override
	public <TMessage extends IMessage> MessageSubscriptionToken subscribe(final Class<TMessage> messageType,
			final Action1<TMessage> deliveryAction, final boolean useStrongReference) {
		return this.addSubscription(deliveryAction, messageType, useStrongReference);
	}

	/**
	 * Both arguments are checked before the lock is taken. Each call makes a new token and a new
	 * entry, so subscribing the same action twice gives two tokens and two deliveries per message.
	 */
	private <TMessage extends IMessage> MessageSubscriptionToken addSubscription(final Action1<TMessage> deliveryAction,
			final Class<TMessage> messageType, final boolean useStrongReference) {
		Guard.notNull(deliveryAction, "deliveryAction");
		Guard.notNull(messageType, "messageType");

		synchronized (this.lock) {
			List<IMessageSubscription> subscriptionList = this.subscriptionsByType.get(messageType);

			if (subscriptionList == null) {
				subscriptionList = new ArrayList<IMessageSubscription>();
				this.subscriptionsByType.put(messageType, subscriptionList);
			}

			final MessageSubscriptionToken token = new MessageSubscriptionToken(this, messageType);

			IMessageSubscription subscription;
			if (useStrongReference) {
				subscription = new StrongSubscription<TMessage>(token, deliveryAction, messageType);
			} else {
				subscription = new WeakSubscription<TMessage>(token, deliveryAction, messageType);
			}

			subscriptionList.add(subscription);

			return token;
		}
	}

	/**
	 * Holds the action directly, so the action stays reachable for as long as the subscription is
	 * in its list.
	 */
	private final class StrongSubscription<TMessage extends IMessage> implements IMessageSubscription {
		private final MessageSubscriptionToken token;
		private final Action1<TMessage> action;
		private final Class<TMessage> messageType;

		public StrongSubscription(MessageSubscriptionToken token, Action1<TMessage> action, Class<TMessage> messageType) {
			Guard.notNull(token, "subscriptionToken");
			Guard.notNull(action, "deliveryAction");
			Guard.notNull(messageType, "messageType");

			this.token = token;
			this.action = action;
			this.messageType = messageType;
		}

		@Override
		public void deliver(IMessage message) {
			// Messages coming from publish always pass this check, because the list is chosen by
			// the message's own class and holds only subscriptions made for that class.
			if (this.messageType.isAssignableFrom(message.getClass())) {
				Action1<TMessage> $action = this.action;
				$action.execute((TMessage) message);
			} else {
				throw new IllegalArgumentException("Message is not the correct type");
			}
		}

		@Override
		public MessageSubscriptionToken getSubscriptionToken() {
			return this.token;
		}
	}

	/**
	 * Holds the action only through a WeakReference. Once nothing else references the action, the
	 * garbage collector may clear it, and deliveries then skip it. The entry stays in the list
	 * until it is unsubscribed.
	 */
	private final class WeakSubscription<TMessage extends IMessage> implements IMessageSubscription {
		private final MessageSubscriptionToken token;
		private final WeakReference<Action1<TMessage>> actionRef;
		private final Class<TMessage> messageType;

		public WeakSubscription(MessageSubscriptionToken token, Action1<TMessage> action, Class<TMessage> messageType) {
			Guard.notNull(token, "subscriptionToken");
			Guard.notNull(action, "deliveryAction");
			Guard.notNull(messageType, "messageType");

			this.token = token;
			this.actionRef = new WeakReference<Action1<TMessage>>(action);
			this.messageType = messageType;
		}

		@Override
		public void deliver(IMessage message) {
			if (this.messageType.isAssignableFrom(message.getClass())) {
				final Action1<TMessage> action = this.actionRef.get();

				// A null here means the action was collected, and the message is dropped for this
				// subscription without an error.
				if (action != null) {
					action.execute((TMessage) message);
				}
			} else {
				throw new IllegalArgumentException("Message is not the correct type");
			}
		}

		@Override
		public MessageSubscriptionToken getSubscriptionToken() {
			return this.token;
		}
	}

	@Override
	public <TMessage extends IMessage> void publish(final TMessage message) {
		Guard.notNull(message, "message");

		// Delivery runs inside the lock over a snapshot of the list, so a delivery action may call
		// subscribe or unsubscribe for the same type without disturbing the current delivery.
		synchronized (this.lock) {
			// Keys on the exact runtime class. For example, a message of a subclass of M reaches
			// only subscriptions made for that subclass, not those made for M.
			Class<? extends IMessage> messageType = message.getClass();
			List<IMessageSubscription> subscriptionList = this.subscriptionsByType.get(messageType);

			if (subscriptionList != null) {
				for (IMessageSubscription subscription : new ArrayList<IMessageSubscription>(subscriptionList)) {
					// Nothing catches exceptions here, so an exception from any action stops
					// delivery to the remaining subscriptions and reaches the caller of publish.
					subscription.deliver(message);
				}
			}
		}
	}

	@Override
	public void unsubscribe(MessageSubscriptionToken subscriptionToken) {
		Guard.notNull(subscriptionToken, "subscriptionToken");

		synchronized (this.lock) {
			Class<? extends IMessage> messageType = subscriptionToken.getMessageType();
			// If no list was ever made for the token's type, the call does nothing.
			List<IMessageSubscription> subscriptionList = this.subscriptionsByType.get(messageType);

			if (subscriptionList != null) {
				// Removes every subscription that SubscriptionTokenPredicate selects for this
				// aggregator and token.
				for (IMessageSubscription subscription : ListUtil.where(subscriptionList, new SubscriptionTokenPredicate<IMessageSubscription>(this, subscriptionToken))) {
					subscriptionList.remove(subscription);
				}
			}
		}
	}
}
