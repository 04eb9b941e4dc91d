/*
 * An immutable message holding the object that sent it.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.core.utility.messaging.IMessage;

/**
 * Published on a pie chart's event aggregator after the pie chart has been drawn.
 */
public final class PieChartRenderedMessage implements IMessage {
    /**
     * Stored as given; getSender returns exactly what the constructor received, null included.
     */
    private final Object sender;

    public PieChartRenderedMessage(Object sender) {
        this.sender = sender;
    }

    public Object getSender() {
        return sender;
    }
}
