/*
 * One callback, passed the segment that changed.
 */
package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Told when a pie segment changes (its values or its selection).
 */
public interface PieSegmentChangeListener {
    void onPieSegmentChanged(IPieSegment pieSegment);
}
