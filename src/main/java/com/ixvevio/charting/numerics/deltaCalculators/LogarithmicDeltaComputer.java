/*
 * Derives a logarithmic axis's deltas and range in exponent space, rounding the exponent of the
 * max away from zero and flooring the exponent of the min's magnitude.
 */
package com.ixvevio.charting.numerics.deltaCalculators;

import com.ixvevio.core.utility.DoubleUtil;

class LogarithmicDeltaComputer extends MinorMajorDeltaBase {
    private final double logBase;

    LogarithmicDeltaComputer(double min, double max, double logarithmicBase, int minorsPerMajor, int requestedIntervals) {
        super(min, max, minorsPerMajor, requestedIntervals);
        this.logBase = logarithmicBase;
    }

    public void calculate() {
        double logMax = DoubleUtil.log(rangeMax, logBase);

        // With base 10, a max of 1000 gives 3 and a max of 1500 gives 4.
        double sign = logMax > 0.0f ? Math.ceil(logMax) : Math.floor(logMax);
        double securedMax = sign;

        logMax = Math.floor(DoubleUtil.log(Math.abs(rangeMin), logBase));

        if (Math.signum(rangeMin) == -1.0f) {
            securedMax += logMax;
        } else {
            securedMax -= logMax;
        }

        securedMax = Math.max(Math.abs(securedMax), 1.0f);

        double range = sign - logMax;
        double majorDelta = calculateNiceStep(calculateNiceStep(range, false) / this.targetIntervalCount, true);

        // The major delta is in exponents and the minor delta in values: a major of 1 in base 10
        // with 9 minors gives (10 - 1) / 9 = 1.
        double minorDelta = (Math.pow(logBase, majorDelta) - 1.0f) / this.minorsPerMajor;

        this.delta.setMinorMajorDelta(minorDelta, majorDelta);

        double max = Math.pow(logBase, sign);
        double min = max / Math.pow(logBase, securedMax);

        this.range.setMinMaxDouble(min, max);
    }
}
