/*
 * Formats date axis labels with one date format for ticks and one for the cursor, and update
 * rewrites both patterns from the axis settings. The tick pattern depends on whether the visible
 * range spans more than a day, with built-in defaults when the axis gives none. The cursor pattern
 * falls back to the tick pattern.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.StringUtil;
import com.ixvevio.data.model.IRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateLabelFormatter implements ILabelFormatter<IDateAxis> {
    /**
     * A double because it is compared with the difference of the visible range's double bounds.
     */
    private static final double oneDayInterval = DateIntervalUtil.fromDays(1);

    private final SynchronizedDateFormat labelFormatter;
    private final SynchronizedDateFormat cursorLabelFormatter;

    public DateLabelFormatter(SimpleDateFormat labelFormat, SimpleDateFormat cursorFormat) {
        this.labelFormatter = new SynchronizedDateFormat(labelFormat);
        this.cursorLabelFormatter = new SynchronizedDateFormat(cursorFormat);
    }
    public DateLabelFormatter() { this(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()), new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())); }

    public DateLabelFormatter(Locale locale, TimeZone timeZone) {
        this(DateFormatFactory.createDateFormat("dd MMM yyyy", locale, timeZone), DateFormatFactory.createDateFormat("dd MMM yyyy", locale, timeZone));
    }

    @Override
    public void update(IDateAxis axis) {
        final IRange range = axis.getVisibleRange();
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();

        // The test is strictly greater, so a span of exactly one day uses the sub-day formatting
        // while two days use the date formatting.
        final boolean isDate = max - min > oneDayInterval;

        String tickLabelFormatting = isDate ? axis.getTextFormatting() : axis.getSubDayTextFormatting();

        if (StringUtil.isNullOrEmpty(tickLabelFormatting)) {
            tickLabelFormatting = isDate ? "dd MMM yyyy" : "HH:mm:ss";
        }

        String cursorLabelFormatting = axis.getCursorTextFormatting();
        if (StringUtil.isNullOrEmpty(cursorLabelFormatting)) {
            cursorLabelFormatting = tickLabelFormatting;
        }

        labelFormatter.setPattern(tickLabelFormatting);
        cursorLabelFormatter.setPattern(cursorLabelFormatting);
    }

    @Override
    public CharSequence formatCursorLabel(double val) {
        // Uses the cursor pattern from the last update; before any update, it is the format passed
        // to or built by the constructor.
        final Date time = ComparableUtil.toDate(val);
        return cursorLabelFormatter.formatDate(time);
    }

    @Override
    public CharSequence formatLabel(double val) {
        final Date time = ComparableUtil.toDate(val);
        return labelFormatter.formatDate(time);
    }
}
