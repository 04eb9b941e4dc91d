/*
 * An immutable message carrying only its sender. IxveVioSurface publishes one after handing the
 * same instance to each axis.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.core.utility.messaging.IMessage;

/**
 * Published on a chart's event aggregator when the chart changes size.
 */
public final class ResizedMessage implements IMessage {
    private final Object sender;

    public ResizedMessage(Object sender) {
        this.sender = sender;
    }

    public Object getSender() {
        return sender;
    }
}
