/*
 * Splits a modifier touch into down, move and up callbacks by the masked action. The callbacks
 * return false by default, so a subclass overrides only the phases it needs.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * Turns the masked touch actions into down, move and up callbacks (a cancel ends the touch like
 * an up) and ORs their results into isHandled.
 */
public abstract class TouchModifierBase extends ChartModifierBase {

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        // Runs the base handling before this class dispatches the event.
        super.onTouch(args);

        boolean handled = false;
        switch (args.e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handled = onTouchDown(args);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = onTouchMove(args);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = onTouchUp(args);
                break;
            // Other actions, such as a second pointer going down, reach no callback and leave
            // handled false.
            default:
                break;
        }

        // ORed rather than assigned, so a false result here never clears an isHandled that was set
        // earlier.
        args.isHandled |= handled;
    }

    protected boolean onTouchDown(ModifierTouchEventArgs args) {
        return false;
    }

    protected boolean onTouchMove(ModifierTouchEventArgs args) {
        return false;
    }

    protected boolean onTouchUp(ModifierTouchEventArgs args) {
        return false;
    }
}
