/*
 * A single-method hook with an empty default, so an implementer overrides onTouchEvent only if it
 * needs the raw MotionEvent.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.view.MotionEvent;

/**
 * Registered with SPBaseActivity.addTouchEventListener to hear every touch of the screen before its
 * views do. The screens that register are DialogCallbacks (a field's click, a dismissal), which
 * take touches only through those calls, so the default ignores the raw event.
 */
public interface TouchEventListener {
    default void onTouchEvent(MotionEvent event) {
    }
}
