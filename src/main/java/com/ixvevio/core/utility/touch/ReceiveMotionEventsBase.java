/*
 * The default name comes from the runtime class, so each subclass gets its own name without
 * overriding getName.
 */
package com.ixvevio.core.utility.touch;

/**
 * Base of the motion event receivers; a receiver is named after its class in the debug log.
 */
public abstract class ReceiveMotionEventsBase implements IReceiveMotionEvents {
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
