/*
 * Enumerates the chart date ranges with their day counts and offers a reverse lookup from a day
 * count to its range.
 */
package app.chart.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Chart date ranges in days, month as 30 days. RangeYTD uses -1 as a marker because its length
 * varies.
 */
public enum ChartDateRange {
    Range1Day(1),
    Range5Day(5),
    Range1Month(30),
    Range3Month(90),
    Range6Month(180),
    RangeYTD(-1),
    Range1Year(365),
    Range2Year(365 * 2),
    Range5Year(365 * 5);

    /**
     * Raw map from Integer day count to range; every day count is distinct, so no entry overwrites
     * another.
     */
    private static final Map byDays = new HashMap();

    static {
        for (ChartDateRange range : ChartDateRange.values()) {
            // The day count is boxed into an Integer key, which matches the boxing done in
            // fromDays.
            byDays.put(range.days, range);
        }
    }

    /**
     * Package-private and not final, so code in the same package could change a constant's days.
     */
    int days;

    ChartDateRange(int days) {
        this.days = days;
    }

    /**
     * Returns null for an unknown number of days.
     */
    public static ChartDateRange fromDays(int days) {
        // fromDays(-1) gives RangeYTD and fromDays(30) gives Range1Month.
        return (ChartDateRange) byDays.get(days);
    }

    public int getDays() {
        return days;
    }

}
