package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.core.framework.IAttachable;

import java.util.List;

/**
 * Formats the labels of the axis it is attached to.
 */
public interface ILabelProvider extends IAttachable {
    /**
     * Re-reads the axis settings and formats the labels of the current major ticks.
     */
    void update();

    /**
     * @return the labels of the major ticks, as formatted by the last {@link #update()}
     */
    List<CharSequence> getFormattedTickLabels();

    /**
     * @return the tick label of a data value
     */
    CharSequence formatLabel(Comparable dataValue);

    /**
     * @return the cursor (tooltip) label of a data value
     */
    CharSequence formatCursorLabel(Comparable dataValue);
}
