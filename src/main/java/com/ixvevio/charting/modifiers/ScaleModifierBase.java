/*
 * Feeds touch events to an Android ScaleGestureDetector, which reports scale gestures back to this
 * listener. The detector is created on attach from the surface's context and dropped on detach.
 */
package com.ixvevio.charting.modifiers;

import android.view.ScaleGestureDetector;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * Base of the modifiers that react to two-finger scale gestures. Only the surface that was touched
 * (the master) scales: surfaces that share an axis range with it follow through that range.
 */
public abstract class ScaleModifierBase extends ChartModifierBase implements ScaleGestureDetector.OnScaleGestureListener {
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        scaleGestureDetector = new ScaleGestureDetector(getParentSurface().getContext(), this);
    }

    @Override
    public void detach() {
        scaleGestureDetector = null;
        super.detach();
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        super.onTouch(args);

        // Events relayed from other surfaces are ignored, and there is no detector before attach
        // or after detach.
        if (!args.isMaster || scaleGestureDetector == null) {
            return;
        }

        scaleGestureDetector.onTouchEvent(args.e);
        // The OR keeps a handled flag that was set earlier in the chain, and the event counts as
        // handled while a scale is in progress.
        args.isHandled |= scaleGestureDetector.isInProgress();
    }
}
