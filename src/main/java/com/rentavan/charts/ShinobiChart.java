/*
 * Declares the public chart interface: adding axes and series, access to the title, style,
 * crosshair and annotations, redrawing, and four listener types, each set through its own setter.
 * The gesture listener gets every touch callback with points in view pixels. Taps and long touches
 * come as down and up pairs; pinches and swipes come as steps followed by an end call.
 */
package com.rentavan.charts;

import android.graphics.PointF;

/**
 * A chart: axes, series drawn against them, annotations, a crosshair and the listeners of its
 * gestures. {@link ChartView} is the one implementation.
 */
public interface ShinobiChart {

    /**
     * Told about the gestures on the chart; points are pixels of the chart view.
     */
    interface OnGestureListener {
        void onDoubleTapDown(ShinobiChart chart, PointF touchPoint);

        void onDoubleTapUp(ShinobiChart chart, PointF touchPoint);

        void onLongTouchDown(ShinobiChart chart, PointF touchPoint);

        void onLongTouchUp(ShinobiChart chart, PointF touchPoint);

        /** A pinch step from one midpoint of the fingers to the next; scale is the step's zoom. */
        void onPinch(ShinobiChart chart, PointF previousMidpoint, PointF midpoint, PointF scale);

        void onPinchEnd(ShinobiChart chart, PointF midpoint, boolean flung, PointF scale);

        /**
         * Both finger positions are given, the first finger before the second.
         */
        void onSecondTouchDown(ShinobiChart chart, PointF touchPoint1, PointF touchPoint2);

        void onSecondTouchUp(ShinobiChart chart, PointF touchPoint1, PointF touchPoint2);

        void onSingleTouchDown(ShinobiChart chart, PointF touchPoint);

        void onSingleTouchUp(ShinobiChart chart, PointF touchPoint);

        void onSwipe(ShinobiChart chart, PointF swipeStart, PointF swipeEnd);

        void onSwipeEnd(ShinobiChart chart, PointF swipeStart, boolean canceled, PointF swipeEnd);
    }

    interface OnCrosshairActivationStateChangedListener {
        void onCrosshairActivationStateChanged(ShinobiChart chart);
    }

    interface OnTrackingInfoChangedForCrosshairListener {
        /**
         * @param focus where the crosshair is
         * @param nearestDataPoint the tracked series' point nearest to the finger
         * @param nextNearestDataPoint its neighbour on the finger's other side, or null
         */
        void onTrackingInfoChanged(Crosshair crosshair, DataPoint<?, ?> focus,
                                   DataPoint<?, ?> nearestDataPoint, DataPoint<?, ?> nextNearestDataPoint);
    }

    interface OnTrackingInfoChangedForTooltipListener {
        /**
         * Gets the same focus, nearest and next-nearest points as the crosshair callback, but is
         * handed the tooltip.
         */
        void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> focus,
                                   DataPoint<?, ?> nearestDataPoint, DataPoint<?, ?> nextNearestDataPoint);
    }

    /**
     * Adds an x axis; a series is drawn against the first one.
     */
    void addXAxis(Axis<?, ?> axis);

    /**
     * Adds a y axis; a series is drawn against the first one.
     */
    void addYAxis(Axis<?, ?> axis);

    void addSeries(Series<?> series);

    void setTitle(String title);

    TitleStyle getTitleStyle();

    ChartStyle getStyle();

    Crosshair getCrosshair();

    AnnotationsManager getAnnotationsManager();

    /**
     * Draws the chart again; callable from any thread.
     */
    void redrawChart();

    void setOnGestureListener(OnGestureListener listener);

    void setOnCrosshairActivationStateChangedListener(OnCrosshairActivationStateChangedListener listener);

    void setOnTrackingInfoChangedForCrosshairListener(OnTrackingInfoChangedForCrosshairListener listener);

    void setOnTrackingInfoChangedForTooltipListener(OnTrackingInfoChangedForTooltipListener listener);
}
