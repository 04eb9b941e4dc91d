/*
 * Appends each new point's internal x and y to the context's two value lists, so the lists stay in
 * step.
 */
package com.rentavan.charts;

/**
 * Records the x and the y value of each point made.
 */
class XYPointWriter implements PointAddedCallback {

    @Override
    public void onPointAdded(PointContext context, InternalDataPoint point) {
        context.xValues.add(point.x);
        context.yValues.add(point.y);
    }
}
