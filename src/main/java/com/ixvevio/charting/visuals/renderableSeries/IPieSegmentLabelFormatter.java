/*
 * Turns one pie segment into its label text; as an IAttachable, it can be attached.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IAttachable;

/**
 * Makes the label drawn on a pie or donut segment; attached to the series it formats for.
 */
public interface IPieSegmentLabelFormatter extends IAttachable {
    CharSequence formatLabel(IPieSegment segment);
}
