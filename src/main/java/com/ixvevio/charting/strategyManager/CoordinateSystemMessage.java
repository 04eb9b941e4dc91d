/*
 * An immutable message that records who set the coordinate system and its new value. Both fields
 * are fixed at construction, and neither is checked for null.
 */
package com.ixvevio.charting.strategyManager;

import com.ixvevio.core.utility.messaging.IMessage;

/**
 * Published on a chart's event aggregator when the chart's coordinate system is set.
 */
public final class CoordinateSystemMessage implements IMessage {
    /**
     * The sender is kept as a plain Object, so receivers must cast it to use its own type.
     */
    private final Object sender;
    private final CoordinateSystem coordinateSystem;

    public CoordinateSystemMessage(Object sender, CoordinateSystem coordinateSystem) {
        this.sender = sender;
        this.coordinateSystem = coordinateSystem;
    }

    public Object getSender() {
        return sender;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }
}
