/*
 * Generates major and minor ticks for a date axis as millisecond timestamps. The visible range and
 * the deltas stored by the base class are truncated to longs before use. Rounding, divisibility
 * and stepping go through the protected roundUp, isDivisibleBy and addDelta hooks over a DateUtil
 * instance, so a subclass can change how dates advance.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.DateDeltaCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.DateUtil;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;

public class DateTickProvider extends DeltaTickProvider<DateDeltaCalculator> {
    private final DateUtil dateUtil = new DateUtil();

    public DateTickProvider() {
        this(new DateDeltaCalculator());
    }

    public DateTickProvider(DateDeltaCalculator deltaCalculator) {
        super(deltaCalculator);
    }

    protected long addDelta(long value, long delta) {
        return dateUtil.addDelta(value, delta);
    }

    protected boolean isDivisibleBy(long value, long delta) {
        return dateUtil.isDivisibleBy(value, delta);
    }

    protected long roundUp(long value, long delta) {
        return dateUtil.roundUp(value, delta);
    }

    @Override
    protected void updateTicks(DoubleValues minorTicks, DoubleValues majorTicks) {
        final long minVisible = (long) currentVisibleRangeMin;
        final long maxVisible = (long) currentVisibleRangeMax;
        final long minorDelta = (long) currentMinorDelta;
        final long majorDelta = (long) currentMajorDelta;

        // Stepping stops once a tick passes the range end, or once dateUtil.isAdditionValid
        // reports that adding the major delta is not allowed.
        for (long majorTick = roundUp(minVisible, majorDelta); majorTick <= maxVisible && dateUtil.isAdditionValid(majorTick, majorDelta); majorTick = addDelta(majorTick, majorDelta)) {
            // An exact search skips timestamps already in the list, so the same major is never
            // added twice.
            if (SciListUtil.instance().findIndex(majorTicks.getItemsArray(), 0, majorTicks.size(), false, majorTick, SearchMode.Exact) == -1) {
                majorTicks.add(majorTick);
            }
        }

        long minorTick;

        // A minimum that already lies on a minor boundary stays as the first candidate instead of
        // moving up a step.
        if (!isDivisibleBy(minVisible, minorDelta)) {
            minorTick = roundUp(minVisible, minorDelta);
        } else {
            minorTick = minVisible;
        }

        for (; minorTick <= maxVisible && dateUtil.isAdditionValid(minorTick, minorDelta); minorTick = addDelta(minorTick, minorDelta)) {
            // Minors that fall on a major boundary or at either range end are left out, so they
            // never coincide with a major tick or an axis edge.
            if (!isDivisibleBy(minorTick, majorDelta) && minorTick != maxVisible && minorTick != minVisible) {
                minorTicks.add(minorTick);
            }
        }
    }
}
