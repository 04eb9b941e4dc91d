/*
 * Date arithmetic done on millisecond counts, so a sum or difference is just a new Date built from
 * the combined longs. Every operation except min, max, the bounds and isNan builds a fresh Date.
 * min and max hand back one of their own arguments, and isNan is always false because a Date has
 * no NaN.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.DateUtil;

import java.util.Date;

/**
 * Date implementation of IMath, computing on the milliseconds since the epoch. A span (for example
 * the difference of two dates) is a Date holding that many milliseconds.
 */
final class DateMath implements IMath<Date> {

    @Override
    public Date mult(Date d1, double d2) {
        // The product is taken in double and cast back, so fractions of a millisecond are cut
        // toward zero: 1001 ms times 0.5 gives 500.
        return new Date((long) (d1.getTime() * d2));
    }

    @Override
    public Date mult(Date d1, int i) {
        return new Date(d1.getTime() * i);
    }

    @Override
    public Date add(Date d1, Date d2) {
        return new Date(d1.getTime() + d2.getTime());
    }

    @Override
    public Date subtract(Date d1, Date d2) {
        return new Date(d1.getTime() - d2.getTime());
    }

    @Override
    public int compare(Date d1, Date d2) {
        return d1.compareTo(d2);
    }

    @Override
    public Date min(Date d1, Date d2) {
        // When the times are equal the second argument is returned; max does the same.
        return d1.getTime() < d2.getTime() ? d1 : d2;
    }

    @Override
    public Date max(Date d1, Date d2) {
        return d1.getTime() > d2.getTime() ? d1 : d2;
    }

    @Override
    public Date inc(Date d) {
        return new Date(d.getTime() + 1);
    }

    @Override
    public Date dec(Date d) {
        return new Date(d.getTime() - 1);
    }

    @Override
    public boolean isNan(Date d) {
        return false;
    }

    @Override
    public double toDouble(Date d) {
        return d.getTime();
    }

    /**
     * NaN and infinities give null, since no date stands for them.
     */
    @Override
    public Date fromDouble(double d) {
        // Other finite values beyond the long range saturate in the cast below.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return null;
        }
        return new Date((long) d);
    }

    @Override
    public Date getMaxValue() {
        return DateUtil.DATE_MAX_VALUE;
    }

    @Override
    public Date getMinValue() {
        return DateUtil.DATE_MIN_VALUE;
    }

    @Override
    public Date getZeroValue() {
        return new Date(0);
    }
}
