/*
 * A Predicate over subscriptions that compares tokens by reference rather than by value and checks
 * the issuing aggregator as well.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Predicate;

/**
 * Selects the subscriptions of one aggregator that carry the given token.
 */
final class SubscriptionTokenPredicate<T extends IMessageSubscription> implements Predicate<T> {
    private final IEventAggregator eventAggregator;
    private final MessageSubscriptionToken token;

    SubscriptionTokenPredicate(IEventAggregator eventAggregator, MessageSubscriptionToken token) {
        this.eventAggregator = eventAggregator;
        this.token = token;
    }

    @Override
    public boolean select(T subscription) {
        final MessageSubscriptionToken subscriptionToken = subscription.getSubscriptionToken();
        // Both tests use ==, so a token handed out by another aggregator never matches, even an
        // equal-looking one.
        return subscriptionToken == token && subscriptionToken.getEventAggregator() == eventAggregator;
    }
}
