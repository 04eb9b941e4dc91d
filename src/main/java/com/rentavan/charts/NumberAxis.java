/*
 * Maps numeric values straight to raw doubles and back, and picks major ticks and label precision
 * from the span of the raw range. A set tick frequency is used when it is positive. Otherwise the
 * step is rounded to 1, 2 or 5 times a power of ten, aiming at five ticks. Any step that would
 * give more than a hundred ticks is widened.
 */
package com.rentavan.charts;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An axis of numbers. Its major ticks are the set frequency apart, or else a round step that
 * gives about five ticks.
 */
public class NumberAxis extends Axis<Double, Double> {

    /**
     * Caps the ticks between the bounds, so a tiny set frequency cannot produce thousands of
     * ticks.
     */
    private static final int MAX_TICKS = 100;

    public NumberAxis() {
    }

    @Override
    double toRaw(Object value) {
        return ((Number) value).doubleValue();
    }

    @Override
    Double fromRaw(double raw) {
        return raw;
    }

    @Override
    Range<Double> createRange(double rawMinimum, double rawMaximum) {
        NumberRange range = new NumberRange();
        range.internalMinimum = rawMinimum;
        range.internalMaximum = rawMaximum;
        return range;
    }

    @Override
    boolean isDataValid(Object value) {
        return value instanceof Number;
    }

    @Override
    List<Double> majorTickValues(double rawMinimum, double rawMaximum) {
        List<Double> ticks = new ArrayList<>();
        double span = rawMaximum - rawMinimum;
        // Written as !(span > 0) so that a NaN span from an undefined range gives no ticks, as
        // does an empty or reversed range.
        if (!(span > 0)) {
            return ticks;
        }
        double step = majorTickFrequency != null && majorTickFrequency > 0 ? majorTickFrequency : roundStep(span / 5);
        // Example: frequency 1 over a span of 1000 would give 1000 ticks, so the step becomes
        // roundStep(10) = 10, which gives 100 ticks.
        if (span / step > MAX_TICKS) {
            step = roundStep(span / MAX_TICKS);
        }
        // Starts at the first multiple of the step at or above the minimum. With no frequency,
        // span 14 gives roundStep(2.8) = 5, so minimum 3 and maximum 17 give ticks 5, 10 and 15.
        for (double value = Math.ceil(rawMinimum / step) * step; value <= rawMaximum; value += step) {
            // Rounded to the step so that sums such as 0.1 + 0.2 label as 0.3.
            ticks.add(Math.round(value / step) * step);
        }
        return ticks;
    }

    /**
     * The 1, 2 or 5 times a power of ten nearest above the rough step; 0.7 gives 1, 130 gives 200.
     */
    static double roundStep(double rough) {
        // Scales the rough step into the range 1 to 10 by its power of ten; for 130 the power is
        // 100 and the fraction 1.3, which rounds up to 2.
        double power = Math.pow(10, Math.floor(Math.log10(rough)));
        double fraction = rough / power;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return nice * power;
    }

    @Override
    String defaultLabel(double raw, double rawSpan) {
        // The number of decimals grows as a fifth of the span shrinks. Span 2 gives ceil(0.398) =
        // 1 decimal and the pattern 0.0. Any span of 5 or more gives the pattern 0.
        int decimals = rawSpan > 0 ? Math.max(0, (int) Math.ceil(-Math.log10(rawSpan / 5))) : 0;
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(raw);
    }
}
