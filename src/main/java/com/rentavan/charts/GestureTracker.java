/*
 * Interprets changes in the number of touching pointers as two-finger gestures: a second finger
 * landing, both fingers moving as a pinch, and one finger lifting as either a pinch end or a plain
 * second-touch-up. Every event goes first to the chart view and then to the listener, with the
 * same positions and scale. The pinching flag and the last pinchScale are shared between
 * handlePinch and handlePinchEnd. onTouchStateChanged is the single entry point that routes each
 * transition by the previous and new pointer counts.
 */
package com.rentavan.charts;

import android.graphics.PointF;

class GestureTracker {
    private final ChartView chartView;
    private final TouchConfig config;
    private final ShinobiChart.OnGestureListener listener;
    private boolean pinching = false;
    private VectorF pinchScale = new VectorF(1, 1);

    GestureTracker(ChartView chartView, ShinobiChart.OnGestureListener listener, TouchConfig touchConfig) {
        this.chartView = chartView;
        this.listener = listener;
        config = touchConfig;
    }

    private void handlePinchEnd(PointerState state0, PointerState state1) {
        pinching = false;

        final float minVelocity = config.smallSlop;
        // The field was already reset above. This local looks at whether either pointer state
        // reports movement beyond smallSlop, so a pinch end is reported only after real movement;
        // otherwise the lift counts as a second-touch-up.
        boolean pinching = state0.hasMovedBeyond(minVelocity)
                || state1.hasMovedBeyond(minVelocity);
        if (pinching) {
            final VectorF velocities0 = state0.getVelocity();
            final VectorF velocities1 = state1.getVelocity();
            // The gesture counts as flung if either pointer's velocity magnitude exceeds
            // minFlingVelocity.
            final boolean flung = velocities0.length() > config.minFlingVelocity
                    || velocities1.length() > config.minFlingVelocity;
            final PointF finalPinchMidpoint = midpoint(
                    state0.getCurrent().position,
                    state1.getCurrent().position);
            // pinchScale is whatever the most recent handlePinch computed, or (1, 1) if no scale
            // was ever computed.
            chartView.onPinchEnd(finalPinchMidpoint, flung, pinchScale);
            listener.onPinchEnd(chartView, finalPinchMidpoint, flung, pinchScale);
        } else {
            chartView.onSecondTouchUp(state0.getCurrent().position,
                    state1.getCurrent().position);
            listener.onSecondTouchUp(chartView,
                    state0.getCurrent().position,
                    state1.getCurrent().position);
        }
        // Both pointer states are cleared after either branch reports.
        state0.clear();
        state1.clear();
    }

    private PointF midpoint(PointF first, PointF second) {
        return new PointF((first.x + second.x) / 2,
                (first.y + second.y) / 2);
    }

    /**
     * Callers pass the two pointers' displacement lengths, not per-axis deltas. Example: with
     * smallSlop 10 and displacements 4 and 12, the result is true.
     */
    private boolean isPinchDistance(float deltaX, float deltaY) {
        // Once pinching, stay pinching; otherwise one of the pointers has to
        // have moved beyond the small slop.
        if (pinching) {
            return true;
        } else {
            final int slop = config.smallSlop;
            return deltaX > slop
                    || deltaY > slop;
        }
    }

    private void handlePinch(PointerState pointerState0, PointerState pointerState1) {
        final boolean previouslyPinching = pinching;
        // The field is reassigned on every call. When the result is false, nothing is reported and
        // the pointer states are not advanced.
        if (pinching = isPinchDistance(pointerState0.getDisplacement()
                .length(), pointerState1.getDisplacement().length())) {
            // On the first pinch event the references are the down positions, so the first report
            // covers all movement since touch down; later events use the previous positions,
            // giving incremental changes.
            final PointF reference0 = (previouslyPinching ? pointerState0.getPrevious() : pointerState0
                    .getDown()).position;
            final PointF reference1 = (previouslyPinching ? pointerState1.getPrevious() : pointerState1
                    .getDown()).position;
            final PointF referenceLast = midpoint(reference0, reference1);
            // Both references are captured before advance() is called on the pointer states.
            pointerState0.advance();
            pointerState1.advance();
            final PointF current = midpoint(pointerState0.getCurrent().position,
                    pointerState1.getCurrent().position);
            // Taking absolute values makes the separation independent of which pointer is left or
            // above.
            final VectorF referenceDistances = VectorF
                    .between(reference0, reference1)
                    .abs();
            final VectorF currentDistances = VectorF
                    .between(pointerState0.getCurrent().position, pointerState1.getCurrent().position)
                    .abs();

            pinchScale = computeScale(referenceDistances, currentDistances);
            chartView.onPinch(referenceLast, current, pinchScale);
            listener.onPinch(chartView, referenceLast, current, pinchScale);
        }
    }

    /**
     * Scale on each axis is current over reference separation, applied only when both exceed
     * largeSlop; otherwise it is 1, which also avoids dividing by a near-zero separation. Example:
     * with largeSlop 40, x separations 100 then 150 give 1.5, while a y reference of 30 gives 1.
     */
    private VectorF computeScale(VectorF referenceDistances, VectorF currentDistances) {
        final float slop = config.largeSlop;
        float scaleX = 1;
        if (referenceDistances.x > slop && currentDistances.x > slop) {
            scaleX = currentDistances.x / referenceDistances.x;
        }
        float scaleY = 1;
        if (referenceDistances.y > slop && currentDistances.y > slop) {
            scaleY = currentDistances.y / referenceDistances.y;
        }
        return new VectorF(scaleX, scaleY);
    }

    /**
     * Reports where each pointer first touched down.
     */
    private void handleSecondTouchDown(PointerState pointerState0, PointerState pointerState1) {
        chartView.onSecondTouchDown(
                pointerState0.getDown().position,
                pointerState1.getDown().position);
        listener.onSecondTouchDown(
                chartView,
                pointerState0.getDown().position,
                pointerState1.getDown().position);
    }

    /**
     * Handles a change from {@code previousState} to {@code newState} touches.
     *
     * @return true if the change was handled
     */
    boolean onTouchStateChanged(int previousState,
                                int newState,
                                PointerState pointerState0,
                                PointerState pointerState1) {
        // Handles only 1→2, 2→2 and 2→1 pointer counts; any other transition returns false so the
        // caller can handle it.
        if (previousState == 1
                && newState == 2) {
            handleSecondTouchDown(pointerState0, pointerState1);
            return true;
        } else if (previousState == 2
                && newState == 2) {
            handlePinch(pointerState0, pointerState1);
            return true;
        } else if (previousState == 2
                && newState == 1) {
            handlePinchEnd(pointerState0, pointerState1);
            return true;
        }
        return false;
    }
}
