/*
 * The pie counterpart of the xy hit test: one call both locates the segment under (x, y) and
 * judges whether it is hit, writing into the given result.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.IAttachable;

/**
 * Finds the segment of the attached pie or donut series under a touch.
 */
public interface IPieChartHitProvider extends IAttachable {
    void update(PieHitTestInfo hitTestInfo, float x, float y);
}
