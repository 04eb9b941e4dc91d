/*
 * Formats a segment's value as text, and tracks attachment in a single flag without using the
 * services.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.IServiceContainer;

import java.math.BigDecimal;

/**
 * Labels a segment with its value, with at most two decimals (for example 12.5 or 3).
 */
public class DefaultPieSegmentLabelFormatter implements IPieSegmentLabelFormatter {
    private boolean attached;

    @Override
    public CharSequence formatLabel(IPieSegment segment) {
        final double value = segment.getValue();
        // BigDecimal rejects NaN and infinities, so they are shown the way Java prints them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // The exact binary value is rounded half up to two places and its trailing zeros are
        // dropped: 12.50 gives 12.5, 2.675 gives 2.67 because its binary value lies just below,
        // and toPlainString shows 1200 rather than an exponent.
        return new BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    @Override
    public void attachTo(IServiceContainer services) {
        attached = true;
    }

    @Override
    public void detach() {
        attached = false;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }
}
