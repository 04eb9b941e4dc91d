/*
 * Carries out IMath operations on Byte values by unboxing them, computing in int or double under
 * Java's promotion rules, and casting back to byte, so overflow wraps: 127 + 1 gives -128.
 */
package com.ixvevio.data.numerics.math;

/**
 * Byte implementation of IMath. Results are narrowed back to byte, so integer types wrap on
 * overflow.
 */
final class ByteMath implements IMath<Byte> {

    @Override
    public Byte mult(Byte d1, double d2) {
        // The double product is truncated toward zero to int and then narrowed: 100 * 2.0 = 200.0
        // becomes -56.
        return (byte) (d1 * d2);
    }

    @Override
    public Byte mult(Byte d1, int i) {
        return (byte) (d1 * i);
    }

    @Override
    public Byte add(Byte d1, Byte d2) {
        return (byte) (d1 + d2);
    }

    @Override
    public Byte subtract(Byte d1, Byte d2) {
        return (byte) (d1 - d2);
    }

    @Override
    public int compare(Byte d1, Byte d2) {
        return d1.compareTo(d2);
    }

    @Override
    public Byte min(Byte d1, Byte d2) {
        return d1 < d2 ? d1 : d2;
    }

    @Override
    public Byte max(Byte d1, Byte d2) {
        return d1 > d2 ? d1 : d2;
    }

    @Override
    public Byte inc(Byte d) {
        return (byte) (d + 1);
    }

    @Override
    public Byte dec(Byte d) {
        return (byte) (d - 1);
    }

    @Override
    public boolean isNan(Byte d) {
        // A byte has no NaN value.
        return false;
    }

    @Override
    public double toDouble(Byte d) {
        return d.doubleValue();
    }

    /**
     * Out-of-range doubles and NaN give null, as ShortMath does.
     */
    @Override
    public Byte fromDouble(double d) {
        // NaN fails both comparisons and gives null; in-range fractions truncate toward zero, so
        // -3.9 gives -3.
        if (d >= Byte.MIN_VALUE && d <= Byte.MAX_VALUE) {
            return (byte) d;
        }
        return null;
    }

    @Override
    public Byte getMaxValue() {
        return Byte.MAX_VALUE;
    }

    @Override
    public Byte getMinValue() {
        return Byte.MIN_VALUE;
    }

    @Override
    public Byte getZeroValue() {
        return (byte) 0;
    }
}
