/*
 * Int arithmetic on unboxed Integers. The int operations wrap without warning, so
 * inc(Integer.MAX_VALUE) gives Integer.MIN_VALUE.
 */
package com.ixvevio.data.numerics.math;

/**
 * Integer implementation of IMath. Results are narrowed back to int, so integer types wrap on
 * overflow.
 */
final class IntegerMath implements IMath<Integer> {

    @Override
    public Integer mult(Integer d1, double d2) {
        // Computed in double and then cast, so the fraction is cut toward zero and out-of-range
        // products saturate: 7 times 0.5 gives 3, and -7 times 0.5 gives -3.
        return (int) (d1 * d2);
    }

    @Override
    public Integer mult(Integer d1, int i) {
        // Plain int multiplication wraps: Integer.MAX_VALUE times 2 is -2.
        return d1 * i;
    }

    @Override
    public Integer add(Integer d1, Integer d2) {
        return d1 + d2;
    }

    @Override
    public Integer subtract(Integer d1, Integer d2) {
        return d1 - d2;
    }

    @Override
    public int compare(Integer d1, Integer d2) {
        return d1.compareTo(d2);
    }

    @Override
    public Integer min(Integer d1, Integer d2) {
        return d1 < d2 ? d1 : d2;
    }

    @Override
    public Integer max(Integer d1, Integer d2) {
        return d1 > d2 ? d1 : d2;
    }

    @Override
    public Integer inc(Integer d) {
        return d + 1;
    }

    @Override
    public Integer dec(Integer d) {
        return d - 1;
    }

    @Override
    public boolean isNan(Integer d) {
        return false;
    }

    @Override
    public double toDouble(Integer d) {
        return d.doubleValue();
    }

    /**
     * Out-of-range doubles and NaN give null, as ShortMath does.
     */
    @Override
    public Integer fromDouble(double d) {
        // NaN fails both comparisons and falls through to null; inside the range the cast
        // truncates, so 2.9 gives 2 and -2.9 gives -2.
        if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
            return (int) d;
        }
        return null;
    }

    @Override
    public Integer getMaxValue() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Integer getMinValue() {
        return Integer.MIN_VALUE;
    }

    @Override
    public Integer getZeroValue() {
        return 0;
    }
}
