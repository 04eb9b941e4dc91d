/*
 * Tests and rounding for doubles that tolerate binary representation error: zero and divisibility
 * use small tolerances, and the power helpers round the ratio of logarithms to ten decimals before
 * testing it or taking its ceiling.
 */
package com.ixvevio.core.utility;

/**
 * Floating-point helpers: tolerant zero and divisibility tests, rounding to steps and powers.
 */
public final class DoubleUtil {
    /** Values closer to zero than this count as zero. */
    private static final double EPSILON = 1e-13;
    /** Relative tolerance of the divisibility test. */
    private static final double RELATIVE_EPSILON = 1e-10;

    private DoubleUtil() {
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
     * Neither NaN nor infinite.
     */
    public static boolean isRealNumber(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * True when value is a whole multiple of divisor, within a tolerance relative to the divisor.
     * A zero divisor divides nothing.
     */
    public static boolean isDivisibleBy(double value, double divisor) {
        // A zero divisor makes the remainder NaN, and NaN or infinite inputs give no usable
        // remainder, so all of them are rejected here.
        if (divisor == 0 || !isRealNumber(value) || !isRealNumber(divisor)) {
            return false;
        }
        final double absDivisor = Math.abs(divisor);
        final double remainder = Math.abs(value % divisor);
        final double tolerance = RELATIVE_EPSILON * absDivisor;
        // The remainder may land just below the divisor instead of just above zero: 0.3 % 0.1 is
        // about 0.09999999999999998, and 0.1 minus that is far under the tolerance 1e-11, so 0.3
        // counts as divisible.
        return remainder <= tolerance || absDivisor - remainder <= tolerance;
    }

    /**
     * The smallest multiple of nearest that is not below value; for example 2013 to a step of 2
     * gives 2014.
     */
    public static double roundUp(double value, double nearest) {
        if (nearest == 0) return value;
        // A value already on a step must not move up: 0.1 + 0.2 divided by 0.1 is just above 3, so
        // ceil alone would give 0.4, while round gives 3 steps.
        if (isDivisibleBy(value, nearest)) {
            return Math.round(value / nearest) * nearest;
        }
        return Math.ceil(value / nearest) * nearest;
    }

    /**
     * Rounds to the nearest whole number, halves away from zero.
     */
    public static double roundOff(double value) {
        return roundOff(value, 0, true);
    }

    /**
     * Rounds to the given number of decimals; halves go away from zero when awayFromZero is set,
     * otherwise to the even neighbour.
     */
    public static double roundOff(double value, int decimals, boolean awayFromZero) {
        if (!isRealNumber(value)) return value;
        final double scale = Math.pow(10, decimals);
        final double scaled = value * scale;
        // For 0.25 at one decimal the scaled 2.5 becomes 3 away from zero but 2 with rint, giving
        // 0.3 or 0.2; a negative decimals count rounds to tens or hundreds instead.
        final double rounded = awayFromZero ? Math.signum(scaled) * Math.floor(Math.abs(scaled) + 0.5) : Math.rint(scaled);
        return rounded / scale;
    }

    /**
     * Rounds to the given number of decimals, halves away from zero.
     */
    public static double round(double value, int decimals) {
        return roundOff(value, decimals, true);
    }

    /**
     * The logarithm of value to the given base.
     */
    public static double log(double value, double base) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * True when value is a whole power of power (its logarithm, taken to logBase, a whole multiple
     * of that of power).
     */
    public static boolean isPowerOf(double value, double power, double logBase) {
        if (value <= 0 || power <= 0 || power == 1) return false;
        // log(1000)/log(10) comes out as 2.9999999999999996; rounding to ten decimals turns it
        // into 3 so the whole-number test passes.
        final double exponent = round(log(value, logBase) / log(power, logBase), 10);
        return isZero(exponent - Math.rint(exponent));
    }

    /**
     * The smallest whole power of power that is not below value.
     */
    public static double roundUpPower(double value, double power, double logBase) {
        if (value <= 0 || power <= 0 || power == 1) return value;
        // The same rounding keeps exact powers in place, so 1000 stays 1000; 250 gives an exponent
        // near 2.4, ceiling 3, so 1000.
        final double exponent = Math.ceil(round(log(value, logBase) / log(power, logBase), 10));
        return Math.pow(power, exponent);
    }
}
