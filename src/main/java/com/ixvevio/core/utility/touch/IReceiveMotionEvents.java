/*
 * A receiver reports a name and an enabled flag alongside its two callbacks, which take the shared
 * ModifierTouchEventArgs rather than a raw MotionEvent.
 */
package com.ixvevio.core.utility.touch;

/**
 * Receives the touch and generic motion events of a source it is subscribed to.
 */
public interface IReceiveMotionEvents {
    String getName();

    boolean getIsEnabled();

    /**
     * Whether events already handled by an earlier receiver are still delivered.
     */
    boolean getReceiveHandledEvents();

    void onTouch(ModifierTouchEventArgs args);

    void onGenericMotion(ModifierTouchEventArgs args);
}
