/*
 * Tracks one pointer's touch positions for gesture detection. addPoint stores each new position as
 * latest. setAction on a down moves every stored position to latest and notifies the listener.
 * advance shifts current into previous and latest into current once per gesture step. Displacement
 * measures from the down position to latest, but velocity uses only previous and current, so
 * velocity reflects the last advance rather than the newest point.
 */
package com.rentavan.charts;

import android.view.MotionEvent;

/**
 * The positions of one pointer during a gesture: where it touched down, and its previous,
 * current and latest positions. New positions land in latest; {@link #advance()} makes latest
 * the current one, so a gesture step can read where the pointer was before.
 */
class PointerState {

    final int pointerId;
    private final TouchListener listener;
    /**
     * The first position of the gesture; null before the first point and after reset.
     */
    private TimedPoint down;
    private TimedPoint previous;
    private TimedPoint current;
    private TimedPoint latest;
    private boolean active;

    PointerState(int pointerId, TouchListener listener) {
        this.pointerId = pointerId;
        this.listener = listener;
    }

    void addPoint(TimedPoint point) {
        // The first point after construction or reset seeds every position, so all four are
        // non-null once a point has arrived.
        if (down == null) {
            down = point;
            previous = point;
            current = point;
        }
        latest = point;
    }

    /**
     * Applies the action of an event about this pointer: down makes it active from its latest
     * position, up or cancel ends it.
     */
    void setAction(int actionMasked) {
        // A down event copies latest, so addPoint must run for the event first; a down before any
        // point leaves every position null.
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                active = true;
                down = latest;
                previous = latest;
                current = latest;
                // The listener is told after the positions move, so it reads the new touch-down
                // point.
                listener.onPointerDown(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // The positions are kept on up, so the final displacement and velocity can still
                // be read.
                active = false;
                break;
            default:
                break;
        }
    }

    boolean isActive() {
        return active;
    }

    /**
     * Forgets the pointer's positions and ends it.
     */
    void reset() {
        active = false;
        down = null;
        previous = null;
        current = null;
        latest = null;
    }

    /**
     * Starts the pointer afresh from its latest position, as if it had just touched down there.
     */
    void clear() {
        // Unlike reset, this keeps the pointer active and its latest point; the displacement
        // becomes zero, and the velocity stays zero until the next advance.
        down = latest;
        previous = latest;
        current = latest;
    }

    void advance() {
        previous = current;
        current = latest;
    }

    TimedPoint getDown() {
        return down;
    }

    TimedPoint getPrevious() {
        return previous;
    }

    TimedPoint getCurrent() {
        return current;
    }

    /**
     * From where the pointer touched down to its latest position.
     */
    VectorF getDisplacement() {
        // Needs at least one point since construction or reset, because down and latest are null
        // before that.
        return VectorF.between(down.position, latest.position);
    }

    boolean hasMovedBeyond(float distance) {
        // Compares the straight-line distance, not each axis on its own.
        return getDisplacement().length() > distance;
    }

    /**
     * Pixels per second from the previous to the current position; zero when no time passed.
     */
    VectorF getVelocity() {
        // The time difference is read as milliseconds from previous to current; a step of 12 px
        // over 20 ms gives 600 px/s.
        long millis = previous.timeDifference(current);
        if (millis <= 0) {
            return new VectorF(0, 0);
        }
        VectorF step = VectorF.between(previous.position, current.position);
        return new VectorF(step.x * 1000f / millis, step.y * 1000f / millis);
    }
}
