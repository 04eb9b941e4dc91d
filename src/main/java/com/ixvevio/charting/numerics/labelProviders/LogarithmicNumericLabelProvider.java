/*
 * Attaches to logarithmic axes with a formatter whose createLabelFormatterFor hook chooses a
 * concrete formatter for each scientific notation. Only the E notation uses decimal patterns;
 * every other notation gets the log-base formatter.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.ILogarithmicNumericAxis;
import com.ixvevio.charting.visuals.axes.ScientificNotation;

/**
 * The label provider of logarithmic axes: labels are written as powers of the axis's base
 * (mantissa x base with the exponent raised), or with an E exponent when the axis asks for
 * {@link ScientificNotation#E}.
 */
public class LogarithmicNumericLabelProvider extends FormatterLabelProviderBase<ILogarithmicNumericAxis> {
    public LogarithmicNumericLabelProvider() {
        super(ILogarithmicNumericAxis.class, new LogarithmicNumericLabelFormatter());
    }

    /**
     * Its only job is the notation-to-formatter choice; everything else comes from
     * NumericLabelFormatterBase.
     */
    private static final class LogarithmicNumericLabelFormatter extends NumericLabelFormatterBase<ILogarithmicNumericAxis> {
        @Override
        protected ILabelFormatter<ILogarithmicNumericAxis> createLabelFormatterFor(ScientificNotation scientificNotation) {
            // E uses the decimal formatter in scientific mode, where patterns gain an E0 exponent.
            // None, Normalized, LogarithmicBase and any other value all go to
            // LogBaseNumericLabelFormatter.
            switch (scientificNotation) {
                case E:
                    return new DefaultNumericLabelFormatter<>(true);
                case None:
                case Normalized:
                case LogarithmicBase:
                default:
                    return new LogBaseNumericLabelFormatter();
            }
        }
    }
}
