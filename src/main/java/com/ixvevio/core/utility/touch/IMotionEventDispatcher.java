/*
 * Touch events and generic motion events, such as hover and scroll, arrive through separate
 * methods.
 */
package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

/**
 * Forwards the motion events of a source to its receiver; returns whether the event was handled.
 */
public interface IMotionEventDispatcher {
    boolean onTouchEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);
}
