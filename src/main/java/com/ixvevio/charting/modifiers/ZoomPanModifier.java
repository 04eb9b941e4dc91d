/*
 * Pans a chart with a one-finger scroll gesture. onScroll filters out slave surfaces and
 * multi-finger gestures, then performPan scrolls the X and/or Y axes, as xyDirection selects,
 * while the surface's updates are suspended. X scrolling uses clipModeX and clipModeTargetX, and Y
 * scrolling uses clipModeY. When the Y axes are not panned, zoomExtentsY can refit them after each
 * pan step.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * Pans the chart with one finger: the X and/or Y axes scroll with it. Only the surface that was
 * touched pans; surfaces that share its X range follow through that range.
 */
public class ZoomPanModifier extends GestureModifierBase {
    /**
     * Selects which axes pan: XDirection only the X axes, YDirection only the Y axes, and
     * XyDirection both.
     */
    private Direction2D xyDirection = Direction2D.XyDirection;
    /**
     * X panning clips at the extents by default, while Y panning is not clipped.
     */
    private ClipMode clipModeX = ClipMode.ClipAtExtents;
    private ClipMode clipModeY = ClipMode.None;
    private ClipModeTarget clipModeTargetX = ClipModeTarget.MaximumRange;
    /**
     * Only read when the Y axes are not panned.
     */
    private boolean zoomExtentsY = false;

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        // A null original event is treated as coming from the master surface, so panning proceeds.
        final ModifierTouchEventArgs args = getOriginalTouchEvent();
        if (args != null && !args.isMaster) {
            // Returning false leaves a slave surface unscrolled; it follows the master through the
            // shared X range.
            return false;
        }
        // Two fingers belong to the pinch zoom.
        if (endEvent != null && endEvent.getPointerCount() > 1) {
            return false;
        }

        // Once both checks pass the gesture is always consumed.
        performPan(distanceX, distanceY);
        return true;
    }

    /**
     * Scrolls the axes by the gesture distances (previous minus current position of the finger).
     */
    protected void performPan(float distanceX, float distanceY) {
        final IIxveVioSurface surface = getParentSurface();
        if (surface == null) {
            return;
        }

        // Updates stay suspended until every axis has scrolled. The finally block disposes the
        // suspender, so updates resume even if a scroll throws.
        final IDisposable suspender = surface.suspendUpdates();
        try {
            if (xyDirection == Direction2D.XDirection || xyDirection == Direction2D.XyDirection) {
                for (IAxis axis : getXAxes()) {
                    // Each axis picks the distance along its own orientation and negates it so
                    // that it moves with the finger. For example, distanceX = 12 on a horizontal
                    // axis scrolls by -12.
                    axis.scroll(axis.isHorizontalAxis() ? -distanceX : -distanceY, clipModeX, clipModeTargetX);
                }
            }

            if (xyDirection == Direction2D.YDirection || xyDirection == Direction2D.XyDirection) {
                for (IAxis axis : getYAxes()) {
                    // Y axes use the two-argument scroll, with no clip target.
                    axis.scroll(axis.isHorizontalAxis() ? -distanceX : -distanceY, clipModeY);
                }
            } else if (zoomExtentsY) {
                surface.getViewportManager().zoomExtentsY();
            }
        } finally {
            suspender.dispose();
        }
    }

    public final Direction2D getXyDirection() {
        return xyDirection;
    }

    public final void setXyDirection(Direction2D xyDirection) {
        this.xyDirection = xyDirection;
    }

    public final ClipMode getClipModeX() {
        return clipModeX;
    }

    public final void setClipModeX(ClipMode clipModeX) {
        this.clipModeX = clipModeX;
    }

    public final ClipMode getClipModeY() {
        return clipModeY;
    }

    public final void setClipModeY(ClipMode clipModeY) {
        this.clipModeY = clipModeY;
    }

    public final ClipModeTarget getClipModeTargetX() {
        return clipModeTargetX;
    }

    public final void setClipModeTargetX(ClipModeTarget clipModeTargetX) {
        this.clipModeTargetX = clipModeTargetX;
    }

    public final boolean getZoomExtentsY() {
        return zoomExtentsY;
    }

    public final void setZoomExtentsY(boolean zoomExtentsY) {
        this.zoomExtentsY = zoomExtentsY;
    }
}
