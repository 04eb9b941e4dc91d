/*
 * Extends a receiver with a group name, the element its events come from and a point conversion;
 * together these let an event seen by one chart be mapped into the coordinates of another.
 */
package com.ixvevio.core.utility.touch;

import android.graphics.PointF;

import com.ixvevio.core.framework.IHitTestable;

/**
 * A receiver that shares its events with the receivers of the same group name (for example charts
 * that move their cursors together).
 */
public interface IReceiveMotionEventGroup extends IReceiveMotionEvents {
    /**
     * The group name; null or empty for no group.
     */
    String getMotionEventGroup();

    IHitTestable getEventsSource();

    /**
     * Converts the point in place into the coordinates of the given element.
     */
    boolean getPointRelativeTo(PointF point, IHitTestable relativeTo);
}
