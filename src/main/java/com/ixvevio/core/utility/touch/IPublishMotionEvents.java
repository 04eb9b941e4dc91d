/*
 * A source passes each of its events to the dispatchers added here until they are removed.
 */
package com.ixvevio.core.utility.touch;

/**
 * A source of motion events (a chart surface) that passes them to its dispatchers.
 */
public interface IPublishMotionEvents {
    void addMotionEventDispatcher(IMotionEventDispatcher dispatcher);

    void removeMotionEventDispatcher(IMotionEventDispatcher dispatcher);
}
