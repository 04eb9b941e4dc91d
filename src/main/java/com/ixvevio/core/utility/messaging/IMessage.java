package com.ixvevio.core.utility.messaging;

/**
 * A message that an event aggregator delivers to the subscribers of its exact class.
 */
public interface IMessage {
}
