/*
 * Keeps two format objects, one for tick labels and one for cursor labels, both starting on a
 * default pattern. update re-patterns them from the axis, and the format methods only format
 * through them. The axis's own patterns take effect only after update has run.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.INumericAxis;
import com.ixvevio.core.utility.StringUtil;

/**
 * Formats numbers with the decimal patterns of the axis (its text formatting, and its cursor text
 * formatting for cursor labels, which falls back to the text formatting). With scientific set, a
 * pattern without an exponent gets one.
 */
final class DefaultNumericLabelFormatter<T extends INumericAxis> implements ILabelFormatter<T> {
    private static final String DEFAULT_PATTERN = "0.###";

    private final boolean scientific;
    /**
     * Both formats start on the default pattern, so labels can be formatted even before the first
     * update.
     */
    private final SynchronizedDecimalFormat labelFormat = new SynchronizedDecimalFormat(DEFAULT_PATTERN);
    private final SynchronizedDecimalFormat cursorFormat = new SynchronizedDecimalFormat(DEFAULT_PATTERN);

    DefaultNumericLabelFormatter(boolean scientific) {
        this.scientific = scientific;
    }

    @Override
    public void update(T axis) {
        final String text = axis.getTextFormatting();
        final String cursor = axis.getCursorTextFormatting();

        applyPattern(labelFormat, text);
        // A null or empty cursor pattern falls back to the label pattern, which applyPattern in
        // turn replaces with the default when it is empty too.
        applyPattern(cursorFormat, StringUtil.isNullOrEmpty(cursor) ? text : cursor);
    }

    private void applyPattern(SynchronizedDecimalFormat format, String pattern) {
        if (StringUtil.isNullOrEmpty(pattern)) {
            pattern = DEFAULT_PATTERN;
        }
        // With scientific set, "0.##" becomes "0.##E0". A pattern that already contains an E is
        // left as it is.
        if (scientific && pattern.indexOf('E') < 0) {
            pattern = pattern + "E0";
        }

        // If the pattern is rejected, it is retried without the '+', so "0.0E+0" is retried as
        // "0.0E0". If the retry is also rejected, the exception propagates from the catch block.
        try {
            format.setPattern(pattern);
        } catch (IllegalArgumentException e) {
            // A '+' before the exponent digits is not a pattern character everywhere.
            format.setPattern(pattern.replace("E+", "E"));
        }
    }

    @Override
    public CharSequence formatLabel(double dataValue) {
        return labelFormat.formatNumber(dataValue);
    }

    @Override
    public CharSequence formatCursorLabel(double dataValue) {
        return cursorFormat.formatNumber(dataValue);
    }
}
