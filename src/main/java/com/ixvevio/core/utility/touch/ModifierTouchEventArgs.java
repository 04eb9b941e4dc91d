/*
 * Public mutable fields let one instance be filled, read and reset for each event without a new
 * allocation.
 */
package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

/**
 * A motion event as the motion event manager hands it to a receiver. The manager reuses one
 * instance per dispatcher and clears it after each event.
 */
public final class ModifierTouchEventArgs {
    /** The receiver that the event was dispatched for (the master). */
    public IReceiveMotionEvents source;
    /**
     * The raw Android event, or null after clear.
     */
    public MotionEvent e;
    /** True for the receiver that got the event, false for its group peers. */
    public boolean isMaster;
    /** Whether the event lies within the bounds of the master's events source. */
    public boolean isInSourceBounds;
    /** Set by a receiver that consumed the event. */
    public boolean isHandled;

    /**
     * Resets every field, so no reference to the previous MotionEvent and no handled flag carries
     * over into the next event.
     */
    public void clear() {
        source = null;
        e = null;
        isMaster = false;
        isInSourceBounds = false;
        isHandled = false;
    }
}
