/*
 * Immutable message that carries only its sender, so subscribers can tell which object finished
 * drawing.
 */
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.core.utility.messaging.IMessage;

/**
 * Published on a chart's event aggregator after the chart has been drawn.
 */
public final class RenderedMessage implements IMessage {
    private final Object sender;

    public RenderedMessage(Object sender) {
        this.sender = sender;
    }

    public Object getSender() {
        return sender;
    }
}
