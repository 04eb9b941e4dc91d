/*
 * Records the aggregator that issued a subscription and its message type; with no equals override,
 * tokens compare by identity, which SubscriptionTokenPredicate relies on.
 */
package com.ixvevio.core.utility.messaging;

/**
 * Identifies one subscription: each subscribe call hands out a new token, equal only to itself.
 */
public final class MessageSubscriptionToken {
    /**
     * Kept so that a token is matched only against the aggregator that issued it.
     */
    private final IEventAggregator eventAggregator;
    private final Class<? extends IMessage> messageType;

    public MessageSubscriptionToken(IEventAggregator eventAggregator, Class<? extends IMessage> messageType) {
        this.eventAggregator = eventAggregator;
        this.messageType = messageType;
    }

    public IEventAggregator getEventAggregator() {
        return eventAggregator;
    }

    public Class<? extends IMessage> getMessageType() {
        return messageType;
    }
}
