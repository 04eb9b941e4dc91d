/*
 * Connects numeric axes to the formatter-based base. By default it uses a formatter that builds a
 * DefaultNumericLabelFormatter for the axis's scientific notation, and callers may pass their own
 * formatter instead.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.INumericAxis;
import com.ixvevio.charting.visuals.axes.ScientificNotation;

/**
 * The label provider of numeric axes: labels follow the axis's text formatting, in scientific
 * notation when the axis asks for it.
 */
public class NumericLabelProvider extends FormatterLabelProviderBase<INumericAxis> {
    public NumericLabelProvider() {
        this(new NumericLabelFormatter());
    }

    public NumericLabelProvider(ILabelFormatter<INumericAxis> labelFormatter) {
        super(INumericAxis.class, labelFormatter);
    }

    private static final class NumericLabelFormatter extends NumericLabelFormatterBase<INumericAxis> {
        @Override
        protected ILabelFormatter<INumericAxis> createLabelFormatterFor(ScientificNotation scientificNotation) {
            // Every notation other than None, whether Normalized, E or LogarithmicBase, turns on
            // scientific mode, so "0.##" is used as "0.##E0". None keeps plain decimal patterns.
            return new DefaultNumericLabelFormatter<>(scientificNotation != ScientificNotation.None);
        }
    }
}
