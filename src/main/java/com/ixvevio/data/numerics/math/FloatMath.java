/*
 * Float arithmetic by unboxing: NaN and infinities follow IEEE rules, and a null argument fails
 * when it is unboxed.
 */
package com.ixvevio.data.numerics.math;

/**
 * Float implementation of IMath. Results are narrowed back to float, so integer types wrap on
 * overflow.
 */
final class FloatMath implements IMath<Float> {

    @Override
    public Float mult(Float d1, double d2) {
        // The product is formed in double and narrowed only once, so a factor like 0.1 loses
        // precision just at the final cast.
        return (float) (d1 * d2);
    }

    @Override
    public Float mult(Float d1, int i) {
        // Here the int is widened to float before multiplying, so a large factor such as 16777217
        // is first rounded to 16777216.
        return d1 * i;
    }

    @Override
    public Float add(Float d1, Float d2) {
        return d1 + d2;
    }

    @Override
    public Float subtract(Float d1, Float d2) {
        return d1 - d2;
    }

    @Override
    public int compare(Float d1, Float d2) {
        return d1.compareTo(d2);
    }

    @Override
    public Float min(Float d1, Float d2) {
        // With a NaN argument the test is false and d2 is returned.
        return d1 < d2 ? d1 : d2;
    }

    @Override
    public Float max(Float d1, Float d2) {
        return d1 > d2 ? d1 : d2;
    }

    @Override
    public Float inc(Float d) {
        return d + 1;
    }

    @Override
    public Float dec(Float d) {
        return d - 1;
    }

    @Override
    public boolean isNan(Float d) {
        return Float.isNaN(d);
    }

    @Override
    public double toDouble(Float d) {
        return d.doubleValue();
    }

    /**
     * Values beyond the float range become infinities, NaN stays NaN.
     */
    @Override
    public Float fromDouble(double d) {
        return (float) d;
    }

    @Override
    public Float getMaxValue() {
        return Float.MAX_VALUE;
    }

    @Override
    public Float getMinValue() {
        // -Float.MAX_VALUE is the most negative finite float.
        return -Float.MAX_VALUE;
    }

    @Override
    public Float getZeroValue() {
        return 0f;
    }
}
