/*
 * Double arithmetic through plain unboxing, so a null argument fails with a NullPointerException,
 * while NaN and infinities pass through as IEEE rules give.
 */
package com.ixvevio.data.numerics.math;

/**
 * Double implementation of IMath. Results are narrowed back to double, so integer types wrap on
 * overflow.
 */
final class DoubleMath implements IMath<Double> {

    @Override
    public Double mult(Double d1, double d2) {
        return d1 * d2;
    }

    @Override
    public Double mult(Double d1, int i) {
        return d1 * i;
    }

    @Override
    public Double add(Double d1, Double d2) {
        return d1 + d2;
    }

    @Override
    public Double subtract(Double d1, Double d2) {
        return d1 - d2;
    }

    @Override
    public int compare(Double d1, Double d2) {
        // Double.compareTo ranks NaN above every value and -0.0 below 0.0, unlike the plain < and
        // > used by min and max.
        return d1.compareTo(d2);
    }

    @Override
    public Double min(Double d1, Double d2) {
        // A NaN on either side makes the test false, so the second argument wins: min(1.0, NaN) is
        // NaN but min(NaN, 1.0) is 1.0.
        return d1 < d2 ? d1 : d2;
    }

    @Override
    public Double max(Double d1, Double d2) {
        return d1 > d2 ? d1 : d2;
    }

    @Override
    public Double inc(Double d) {
        return d + 1;
    }

    @Override
    public Double dec(Double d) {
        return d - 1;
    }

    @Override
    public boolean isNan(Double d) {
        return Double.isNaN(d);
    }

    @Override
    public double toDouble(Double d) {
        return d.doubleValue();
    }

    /**
     * NaN and infinities are kept as they are.
     */
    @Override
    public Double fromDouble(double d) {
        return d;
    }

    @Override
    public Double getMaxValue() {
        return Double.MAX_VALUE;
    }

    @Override
    public Double getMinValue() {
        // The most negative finite double; Double.MIN_VALUE would be the smallest positive one.
        return -Double.MAX_VALUE;
    }

    @Override
    public Double getZeroValue() {
        return 0d;
    }
}
