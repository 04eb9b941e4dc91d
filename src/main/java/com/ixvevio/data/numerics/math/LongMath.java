/*
 * Long arithmetic on unboxed Longs that wraps on overflow; for example, inc(Long.MAX_VALUE) gives
 * Long.MIN_VALUE.
 */
package com.ixvevio.data.numerics.math;

/**
 * Long implementation of IMath. Results are narrowed back to long, so integer types wrap on
 * overflow.
 */
final class LongMath implements IMath<Long> {

    @Override
    public Long mult(Long d1, double d2) {
        // The long is widened to double before scaling, so values above 2^53 lose their low digits
        // even with a factor of 1.0.
        return (long) (d1 * d2);
    }

    @Override
    public Long mult(Long d1, int i) {
        // This wraps like the int case: Long.MAX_VALUE times 2 is -2.
        return d1 * i;
    }

    @Override
    public Long add(Long d1, Long d2) {
        return d1 + d2;
    }

    @Override
    public Long subtract(Long d1, Long d2) {
        return d1 - d2;
    }

    @Override
    public int compare(Long d1, Long d2) {
        return d1.compareTo(d2);
    }

    @Override
    public Long min(Long d1, Long d2) {
        return d1 < d2 ? d1 : d2;
    }

    @Override
    public Long max(Long d1, Long d2) {
        return d1 > d2 ? d1 : d2;
    }

    @Override
    public Long inc(Long d) {
        return d + 1;
    }

    @Override
    public Long dec(Long d) {
        return d - 1;
    }

    @Override
    public boolean isNan(Long d) {
        return false;
    }

    @Override
    public double toDouble(Long d) {
        return d.doubleValue();
    }

    /**
     * Out-of-range doubles and NaN give null, as ShortMath does.
     */
    @Override
    public Long fromDouble(double d) {
        // As a double, Long.MAX_VALUE becomes 2^63, so 2^63 itself passes and the cast saturates
        // it to Long.MAX_VALUE. NaN fails both tests and gives null, and fractions are cut toward
        // zero.
        if (d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
            return (long) d;
        }
        return null;
    }

    @Override
    public Long getMaxValue() {
        return Long.MAX_VALUE;
    }

    @Override
    public Long getMinValue() {
        return Long.MIN_VALUE;
    }

    @Override
    public Long getZeroValue() {
        return 0L;
    }
}
