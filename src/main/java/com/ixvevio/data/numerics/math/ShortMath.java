/*
 * Implements IMath arithmetic for boxed Short values: each method casts its Object arguments to
 * Short, computes in int or double, and narrows the result back to short. Results therefore wrap
 * on overflow instead of failing, and a non-Short argument raises ClassCastException.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class ShortMath implements IMath {

    @Override
    public Object mult(Object d1, double d2) {
        Short value = (Short) d1;
        // The product is computed in double and the cast truncates toward zero, so 5 times 2.5
        // gives 12.5 and returns 12.
        return Short.valueOf((short) (value * d2));
    }

    @Override
    public Object mult(Object d1, int i) {
        Short value = (Short) d1;
        return (short) (value * i);
    }

    @Override
    public Object add(Object d1, Object d2) {
        Short value1 = (Short) d1;
        Short value2 = (Short) d2;
        return (short) (value1 + value2);
    }

    @Override
    public int compare(Object d1, Object d2) {
        return ((Short) d1).compareTo((Short) d2);
    }

    @Override
    public Object dec(Object d) {
        return (short) (((Short) d) - 1);
    }

    @Override
    public Object fromDouble(double d) {
        // Values that ComparableUtil.canConvertToShort rejects return null rather than a wrapped
        // short.
        if (ComparableUtil.canConvertToShort(d)) {
            return Short.valueOf((short) d);
        }
        return null;
    }

    @Override
    public Object getMaxValue() {
        return Short.MAX_VALUE;
    }

    @Override
    public Object getMinValue() {
        return Short.MIN_VALUE;
    }

    @Override
    public Object getZeroValue() {
        return (short) 0;
    }

    @Override
    public Object inc(Object d) {
        // The int sum is narrowed back to short, so incrementing 32767 yields -32768.
        return (short) (((Short) d) + 1);
    }

    @Override
    public boolean isNan(Object d) {
        Short value = (Short) d;
        return false;
    }

    @Override
    public Object max(Object d1, Object d2) {
        Short value1 = (Short) d1;
        Short value2 = (Short) d2;
        return value1 > value2 ? value1 : value2;
    }

    @Override
    public Object min(Object d1, Object d2) {
        Short value1 = (Short) d1;
        Short value2 = (Short) d2;
        return value1 < value2 ? value1 : value2;
    }

    @Override
    public Object subtract(Object d1, Object d2) {
        Short value1 = (Short) d1;
        Short value2 = (Short) d2;
        return (short) (value1 - value2);
    }

    @Override
    public double toDouble(Object d) {
        return ((Short) d).doubleValue();
    }

}
