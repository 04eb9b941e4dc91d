/*
 * Formats logarithmic axis values as mantissa times base with a superscript exponent, as Android
 * Spannable text. update reads the base and splits the axis's tick and cursor format strings into
 * a value pattern and an exponent pattern. The two format methods share formatLogLabel and differ
 * only in which pair of patterns they pass. update must run before formatting, because the base,
 * its label and the patterns are set only there.
 */
package com.ixvevio.charting.numerics.labelProviders;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.SuperscriptSpan;

import com.ixvevio.charting.visuals.axes.ILogarithmicNumericAxis;
import com.ixvevio.core.utility.DoubleUtil;

public class LogBaseNumericLabelFormatter implements ILabelFormatter<ILogarithmicNumericAxis> {

    /**
     * Shows the base as a whole number through the pattern "0".
     */
    private final SynchronizedDecimalFormat baseFormatter = new SynchronizedDecimalFormat("0");
    private final SynchronizedDecimalFormat exponentFormatter = new SynchronizedDecimalFormat();
    private final SynchronizedDecimalFormat valueFormatter = new SynchronizedDecimalFormat();

    private final SynchronizedDecimalFormat cursorExponentFormatter  = new SynchronizedDecimalFormat();
    private final SynchronizedDecimalFormat cursorValueFormatter     = new SynchronizedDecimalFormat();

    private double logBase;
    private String logBaseLabel;

    @Override
    public void update(ILogarithmicNumericAxis axis) {
        logBase = axis.getLogarithmicBase();

        // A base of exactly e is shown as the letter E; any other base goes through baseFormatter.
        if (Double.compare(logBase, Math.E) == 0) {
            logBaseLabel = "E";
        } else {
            logBaseLabel = baseFormatter.formatNumber(logBase);
        }

        parseFormatting(axis.getTextFormatting(),       valueFormatter,         exponentFormatter);
        parseFormatting(axis.getCursorTextFormatting(), cursorValueFormatter,   cursorExponentFormatter);
    }

    private static CharSequence formatLogLabel(double val, SynchronizedDecimalFormat valueFormatter,
                                               SynchronizedDecimalFormat exponentFormatter,
                                               double logBase, String logBaseLabel) {

        // Because exponent is the floored log, the mantissa lies in [1, base), for example 1000 in base 10
        // gives "1x10" with a superscript 3.
        double exponent = Math.floor(DoubleUtil.log(Math.abs(val), logBase));
        // Bumps the exponent when the floored log came out one short, which floating-point logs
        // can do at exact powers of the base.
        if (Math.pow(logBase, exponent + 1) <= Math.abs(val)) {
            exponent += 1;
        }

        double base = Math.pow(logBase, exponent);
        // Dividing the signed val keeps negative values negative in the mantissa.
        double value = val / base;

        String valueVal     = valueFormatter.formatNumber(value) + "x";
        String exponentVal  = exponentFormatter.formatNumber(exponent);

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(valueVal).append(logBaseLabel).append(exponentVal);

        // The superscript covers only the exponent digits: for "1x" + "10" + "3", start is 4 and
        // end is 5.
        int start = valueVal.length() + logBaseLabel.length();
        int end   = start + exponentVal.length();

        sb.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private static char[] exponentMarkers = new char[] { 'e', 'E' };

    private static void parseFormatting(final String label, final SynchronizedDecimalFormat valueFormatter, final SynchronizedDecimalFormat exponentFormatter) {
        int idx = -1;

        // Searches the whole label for 'e' before trying 'E', and splits at the first occurrence
        // of whichever marker is found first; with no marker, the exponent pattern is empty.
        for (int i = 0; i < exponentMarkers.length; i++) {
            if ((idx = label.indexOf(exponentMarkers[i])) != -1) {
                break;
            }
        }

        String valuePart, exponentPart;

        if (idx != -1) {
            valuePart = label.substring(0, idx);
            exponentPart = label.substring(idx + 1);
        } else {
            valuePart = label;
            exponentPart = "";
        }

        valueFormatter.setPattern(valuePart);

        if (exponentPart.startsWith("+")) {
            // A leading plus becomes explicit positive and negative subpatterns, so "0.##E+0"
            // yields value pattern "0.##" and exponent pattern "+0;-0".
            exponentPart = String.format("%s;%s", exponentPart, exponentPart.replace('+', '-'));
        }

        exponentFormatter.setPattern(exponentPart);
    }

    @Override
    public CharSequence formatCursorLabel(double val) {
        return formatLogLabel(val, cursorValueFormatter, cursorExponentFormatter, logBase, logBaseLabel);
    }

    @Override
    public CharSequence formatLabel(double val) {
        return formatLogLabel(val, valueFormatter, exponentFormatter, logBase, logBaseLabel);
    }
}
