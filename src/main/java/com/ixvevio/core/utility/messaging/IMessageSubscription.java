/*
 * Pairs the delivery of a message with the token that identifies this subscription.
 */
package com.ixvevio.core.utility.messaging;

/**
 * One subscriber of a message type inside an event aggregator.
 */
interface IMessageSubscription {
    void deliver(IMessage message);

    MessageSubscriptionToken getSubscriptionToken();
}
