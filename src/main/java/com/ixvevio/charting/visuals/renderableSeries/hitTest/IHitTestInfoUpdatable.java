/*
 * Lets a series info copy its values from a HitTestInfo; the ability to reset comes from
 * ICleanable.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.ICleanable;

/**
 * Something (a series info) that takes its values from a hit test result.
 */
public interface IHitTestInfoUpdatable extends ICleanable {
    void update(HitTestInfo hitTestInfo, boolean isNearestPointResult);
}
