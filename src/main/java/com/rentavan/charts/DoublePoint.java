/*
 * Mutable pair of double coordinates, with ZERO as a shared origin instance.
 */
package com.rentavan.charts;

class DoublePoint {
    static DoublePoint ZERO = new DoublePoint();

    double x;
    double y;

    public DoublePoint() {
        x = 0;
        y = 0;
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
