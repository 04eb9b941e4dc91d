/*
 * Tracks touch pointers from MotionEvents. It keeps one PointerState per pointer ID, plus a list
 * of the active pointers in the order they were first seen. Each touch event first records a timed
 * position for every pointer in the event, adding any new pointer to the active list. It then
 * passes the masked action to the pointer at the action index and drops that pointer if it is no
 * longer active. States are kept across gestures, and reset clears them.
 */
package com.rentavan.charts;

import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Keeps track of individual touch pointers and their current state
 */
class PointerTracker {

    private final SparseArray<PointerState> pointerStates;
    private final ArrayList<PointerState> activePointers;
    private final TouchListener listener;

    PointerTracker(int nPointers, TouchListener listener) {
        pointerStates = new SparseArray<>(nPointers);
        activePointers = new ArrayList<>(nPointers);
        this.listener = listener;
    }

    /**
     * Pointer indexes change between events, so the state is keyed by the stable pointer ID.
     */
    private PointerState getPointerState(int pointerIndex, MotionEvent event) {
        int pointerID = event.getPointerId(pointerIndex);
        PointerState state = pointerStates.get(pointerID);
        if (state == null) {
            // Create a new state
            state = new PointerState(pointerID, listener);
            pointerStates.put(pointerID, state);
        }
        return state;
    }

    private void updatePointers(MotionEvent event) {
        final int nPointers = event.getPointerCount();
        for (int pointerIndex = 0; pointerIndex < nPointers; ++pointerIndex) {
            PointerState pointerState = getPointerState(pointerIndex, event);
            // Every event adds a new timestamped point, even when the pointer has not moved.
            pointerState.addPoint(new TimedPoint(event.getX(pointerIndex), event.getY(pointerIndex)));
            if (!activePointers.contains(pointerState)) {
                // A new pointer has been added
                activePointers.add(pointerState);
            }
        }
    }

    private void updateActionState(MotionEvent event) {
        // This relies on updatePointers having run first for the same event, so that this
        // pointer's state already exists.
        final int pointerIndex = event.getActionIndex();
        final int pointerID = event.getPointerId(pointerIndex);
        PointerState pointerState = pointerStates.get(pointerID);
        pointerState.setAction(event.getActionMasked());
        if (!pointerState.isActive()) {
            activePointers.remove(pointerState);
        }
    }

    /**
     * Returns null when the index is outside the active list.
     */
    PointerState getActivePointer(int index) {
        PointerState state = null;
        if(index >= 0 && index < activePointers.size()) {
            state = activePointers.get(index);
        }

        return state;
    }

    /**
     * Allows the pointer tracker to respond to a touch event.
     */
    void onTouchEvent(MotionEvent event) {
        // The positions are recorded before the action is applied, so the point a pointer lifts at
        // is kept before that pointer is removed.
        updatePointers(event);
        updateActionState(event);
    }

    /**
     * Reset all known pointers and forget which pointers are active.
     */
    void reset() {
        // Forget the current state of all pointers
        final int nPointers = pointerStates.size();
        for (int i = 0; i < nPointers; ++i) {
            PointerState pointer = pointerStates.valueAt(i);
            if (pointer != null) {
                pointer.reset();
            }
        }
        activePointers.clear();
    }

    int size() {
        return activePointers.size();
    }
}
