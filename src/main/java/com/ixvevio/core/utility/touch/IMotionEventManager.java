/*
 * Keeps the links between event sources and receivers; a receiver listens to at most one source at
 * a time, and either end can be disconnected.
 */
package com.ixvevio.core.utility.touch;

/**
 * Connects receivers to the sources of motion events.
 */
public interface IMotionEventManager {
    /**
     * The target receives the events of the source from now on, and no longer those of any other
     * source.
     */
    void subscribe(IPublishMotionEvents source, IReceiveMotionEvents target);

    void unsubscribe(IReceiveMotionEvents target);

    /**
     * Disconnects every receiver of the source.
     */
    void unsubscribe(IPublishMotionEvents source);
}
