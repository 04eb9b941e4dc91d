/*
 * Type-keyed publish and subscribe: a subscriber names a message class and an Action1 that takes
 * it, publish hands a message to those actions, and the token that subscribe returns is what
 * unsubscribe takes back.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;

/**
 * Publishes messages to the actions subscribed to their type; the token of a subscription ends
 * it.
 */
public interface IEventAggregator {
    <TMessage extends IMessage> MessageSubscriptionToken subscribe(Class<TMessage> messageType, Action1<TMessage> deliveryAction);

    /**
     * With useStrongReference false, the aggregator does not keep the action alive.
     */
    <TMessage extends IMessage> MessageSubscriptionToken subscribe(Class<TMessage> messageType, Action1<TMessage> deliveryAction, boolean useStrongReference);

    <TMessage extends IMessage> void publish(TMessage message);

    void unsubscribe(MessageSubscriptionToken subscriptionToken);
}
