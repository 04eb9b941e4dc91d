package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;

/**
 * Formats the tick and cursor labels of an axis.
 *
 * @param <T> the type of axis the formatter reads its settings from
 */
public interface ILabelFormatter<T extends IAxisCore> {
    /**
     * Reads the axis's current settings (formatting patterns, visible range) before labels are
     * formatted.
     */
    void update(T axis);

    /**
     * @return the tick label of the value
     */
    CharSequence formatLabel(double dataValue);

    /**
     * @return the cursor (tooltip) label of the value
     */
    CharSequence formatCursorLabel(double dataValue);
}
