/*
 * An immutable message asking for a redraw. It carries only the object that sent it, and nothing
 * checks that for null.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.core.utility.messaging.IMessage;

/**
 * Published on a chart's event aggregator to have the chart redrawn.
 */
public final class InvalidateMessage implements IMessage {
    private final Object sender;

    public InvalidateMessage(Object sender) {
        this.sender = sender;
    }

    public Object getSender() {
        return sender;
    }
}
