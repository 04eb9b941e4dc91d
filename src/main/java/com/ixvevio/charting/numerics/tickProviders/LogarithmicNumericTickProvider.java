/*
 * Places major ticks on a logarithmic axis at values whose exponents are multiples of the major
 * delta, then fills minor ticks linearly between neighbouring majors. attachTo captures the axis
 * as a logarithmic axis, and both getMajorTickIndex and updateTicks read it, so they rely on
 * attachTo having run. The inherited culling priorities and first-tick parity are therefore
 * computed on exponents, not on raw values.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.coordinateCalculators.ILogarithmicCoordinateCalculator;
import com.ixvevio.charting.numerics.deltaCalculators.LogarithmicDeltaCalculator;
import com.ixvevio.charting.visuals.axes.ILogarithmicNumericAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.core.utility.Guard;

public class LogarithmicNumericTickProvider extends DeltaTickProvider<LogarithmicDeltaCalculator> {
    private ILogarithmicNumericAxis logAxis;

    public LogarithmicNumericTickProvider() {
        this(new LogarithmicDeltaCalculator());
    }

    public LogarithmicNumericTickProvider(LogarithmicDeltaCalculator deltaCalculator) {
        super(deltaCalculator);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        logAxis = Guard.instanceOfAndNotNull(axis, ILogarithmicNumericAxis.class);
    }

    /**
     * Converting to the exponent first makes the index count majors: with a major delta of 1 and
     * toExponent(1000) equal to 3, the index is 3.
     */
    @Override
    protected int getMajorTickIndex(double value) {
        ILogarithmicCoordinateCalculator coordinateCalculator = (ILogarithmicCoordinateCalculator) logAxis.getCurrentCoordinateCalculator();

        value = coordinateCalculator.toExponent(value);

        return super.getMajorTickIndex(value);
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks) {
        final ILogarithmicCoordinateCalculator coordinateCalculator = (ILogarithmicCoordinateCalculator) logAxis.getCurrentCoordinateCalculator();

        final double base = logAxis.getLogarithmicBase();
        final double minRange = currentVisibleRangeMin;
        final double maxRange = currentVisibleRangeMax;
        final double majorDelta = currentMajorDelta;
        final double minorDelta = currentMinorDelta;

        // The first major is the range minimum when that is already a power of the base, otherwise
        // the next power up. Its exponent is rounded to ten decimals so tiny floating errors do
        // not push it off a multiple of the major delta.
        double majorTick = DoubleUtil.isPowerOf(minRange, base, base) ? minRange : DoubleUtil.roundUpPower(minRange, base, base);
        double exponent = DoubleUtil.round(coordinateCalculator.toExponent(majorTick), 10);

        // For example, exponent 3 with a major delta of 2 rounds up to 4.
        if (!DoubleUtil.isDivisibleBy(exponent, majorDelta)) {
            exponent = DoubleUtil.roundUp(exponent, majorDelta);
        }

        majorTick = coordinateCalculator.fromExponent(exponent);

        int index = 0;
        double currentExponent = exponent;

        // Each exponent is recomputed from the index instead of being summed step by step, so
        // rounding error does not grow. The divisibility check drops any exponent that still lands
        // off a multiple.
        while (majorTick <= maxRange) {
            if (DoubleUtil.isDivisibleBy(currentExponent, majorDelta)) {
                majorTicks.add(majorTick);
            }

            index++;
            currentExponent = index * majorDelta + exponent;
            majorTick = coordinateCalculator.fromExponent(currentExponent);
        }

        // This is the factor of one major step, e.g. 10 when fromExponent(1) is 10; dividing a
        // major by it gives the major below.
        double nextMajorTick = coordinateCalculator.fromExponent(majorDelta);
        int count = majorTicks.size();

        if (count > 0) {
            // Walks each gap below a major. When i equals count, it stands for the gap above the
            // last major, whose upper end is the last major times nextMajorTick.
            for (int i = count; i >= 0; --i) {
                double mictor;
                double nextMictor;
                double currentMajorTick;

                if (i < majorTicks.size()) {
                    currentMajorTick = majorTicks.get(i);
                    // Minors start at the major below and step by minorDelta times that value. For
                    // a major of 100, nextMajorTick 10 and minorDelta 1, this gives 20, 30 and so
                    // on up to 90.
                    nextMictor = minorDelta * (currentMajorTick / nextMajorTick);
                    mictor = currentMajorTick / nextMajorTick;
                } else {
                    currentMajorTick = majorTicks.get(i - 1) * nextMajorTick;
                    nextMictor = minorDelta * (currentMajorTick / nextMajorTick);
                    mictor = currentMajorTick / nextMajorTick;
                }

                while (true) {
                    mictor += nextMictor;

                    // The step is added before the checks, so the lower major itself is never a
                    // minor. Minors outside the visible range are skipped, but the walk continues
                    // up to the upper major.
                    if (!(mictor < currentMajorTick)) {
                        break;
                    }

                    if (mictor < minRange || mictor > maxRange) {
                        continue;
                    }

                    minorTicks.add(mictor);
                }
            }
        }
    }
}
