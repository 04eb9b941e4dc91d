/*
 * Connects date axes to the formatter-based label provider base, using a DateLabelFormatter unless
 * the caller supplies another formatter.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IDateAxis;

/**
 * The label provider of date axes: dates over more than a day use the axis's text formatting,
 * shorter ranges its sub-day text formatting.
 */
public class DateLabelProvider extends FormatterLabelProviderBase<IDateAxis> {
    public DateLabelProvider() {
        // The no-argument form delegates, so both constructors go through one path.
        this(new DateLabelFormatter());
    }

    public DateLabelProvider(ILabelFormatter<IDateAxis> labelFormatter) {
        super(IDateAxis.class, labelFormatter);
    }
}
