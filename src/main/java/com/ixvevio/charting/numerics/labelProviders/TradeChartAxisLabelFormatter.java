/*
 * Formats labels for a category date axis, whose visible range holds indexes, by choosing date
 * patterns from the calendar span those indexes cover. update maps the floor and ceiling of the
 * visible range to dates through the axis's category label provider and stores a format index.
 * formatLabel picks the short pattern and formatCursorLabel the long pattern at that index, unless
 * an explicit cursor pattern was given. An index of -1 defers the choice to each value at format
 * time.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.CategoryDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.StringUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.RangeBase;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TradeChartAxisLabelFormatter implements ILabelFormatter<CategoryDateAxis> {
    private final SynchronizedDateFormat           cursorFormatter;

    private final SynchronizedDateFormat[]         longFormatters;
    private final SynchronizedDateFormat[]         shortFormatters;

    /**
     * Parallel to shortFormats: each formatIndex selects the entry at the same position in both
     * arrays.
     */
    private static final String[] longFormats = new String[] {  "MMM yyy",
                                                                "yyy MMM",
                                                                "dd MMM yyyy",
                                                                "dd MMM HH:mm",
    };

    private static final String[] shortFormats = new String[] {
                                                                "yyyy",
                                                                "MMM",
                                                                "dd MMM",
                                                                "HH:mm",
    };

    private boolean hasCursorFormatting;
    private int formatIndex;

    public TradeChartAxisLabelFormatter() {
        this(Locale.getDefault(), TimeZone.getDefault());
    }

    public TradeChartAxisLabelFormatter(Locale locale, TimeZone timeZone) {
        this.cursorFormatter    = DateFormatFactory.createSynchronizedDateFormat("dd MMM yyyy", locale, timeZone);

        this.longFormatters     = DateFormatFactory.createDateFormats(longFormats, locale, timeZone);
        this.shortFormatters    = DateFormatFactory.createDateFormats(shortFormats, locale, timeZone);
    }

    @Override
    public void update(CategoryDateAxis axis) {
        // Starts at 3, the time-of-day patterns, which stays in effect when the range is undefined
        // or is short with sub-day bars.
        formatIndex = 3;

        final ICategoryLabelProvider labelProvider = Guard.instanceOfAndNotNull(axis.getLabelProvider(), ICategoryLabelProvider.class);

        final DoubleRange dates = Guard.instanceOfAndNotNull(axis.getVisibleRange(), DoubleRange.class);
        // Clamping at 0 stops a visible range that starts before the first bar from producing a
        // negative index.
        final RangeBase<Date> range = new DateRange(labelProvider.transformIndexToData((int) NumberUtil.constrain(Math.floor(dates.getMin()), 0, Integer.MAX_VALUE)),
                labelProvider.transformIndexToData((int) NumberUtil.constrain(Math.ceil(dates.getMax()), 0, Integer.MAX_VALUE)));

        if (range.getIsDefined()) {
            final long diff = range.getDiff().getTime();

            // Spans over two years get year labels. Otherwise a span over 14 days, or bars of a
            // day or more, switch to -1: a 30-day span qualifies, as does 3 days of daily bars,
            // while 3 days of hourly bars keep index 3.
            if (diff > DateIntervalUtil.fromYears(2)) {
                formatIndex = 0;
            } else if ((diff > DateIntervalUtil.fromDays(14)) || (labelProvider.getBarTimeFrame() >= DateIntervalUtil.fromDays(1))) {
                formatIndex = -1;
            }
        }

        String cursorTextFormatting = axis.getCursorTextFormatting();

        // Without a cursor pattern, cursorFormatter keeps its last pattern but is not used.
        hasCursorFormatting = !StringUtil.isNullOrEmpty(cursorTextFormatting);

        if(hasCursorFormatting) {
            cursorFormatter.setPattern(cursorTextFormatting);
        }
    }

    @Override
    public CharSequence formatCursorLabel(double val) {
        Date d = ComparableUtil.toDate(val);
        SynchronizedDateFormat format;

        if(hasCursorFormatting) {
            format = cursorFormatter;
        } else {
            int index = formatIndex;

            if (index < 0) {
                int day = d.getDay();
                // With per-value selection, the cursor always uses the full date pattern.
                index = 2;
            }

            format = longFormatters[index];
        }

        return format.formatDate(d);
    }

    @Override
    public CharSequence formatLabel(double val) {
        Date d = ComparableUtil.toDate(val);

        int index = formatIndex;

        if (index < 0) {
            // getDate returns the day of the month, so the first of each month is labelled by
            // month only.
            int day = d.getDate();

            if (day == 1) {
                index = 1;
            } else {
                index = 2;
            }
        }

        return shortFormatters[index].formatDate(d);
    }
}
