/*
 * Mutable result object reused between pie hit tests: a hit test fills its fields, and clear()
 * resets them so the same instance can be used again.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.core.framework.ICleanable;

/**
 * The result of a hit test on a pie or donut series: the segment under the touch.
 */
public class PieHitTestInfo implements ICleanable {
    public final PointF hitTestPoint = new PointF();
    /**
     * -1 means no segment, and isEmpty() relies on this sentinel alone.
     */
    public int segmentIndex = -1;
    public boolean isHit;
    public IPieRenderableSeries hitRenderableSeries;

    @Override
    public void clear() {
        hitTestPoint.set(Float.NaN, Float.NaN);
        segmentIndex = -1;
        isHit = false;
        hitRenderableSeries = null;
    }

    public boolean isEmpty() {
        return segmentIndex == -1;
    }
}
