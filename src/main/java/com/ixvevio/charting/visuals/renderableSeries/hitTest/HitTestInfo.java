/*
 * A mutable result shared through one hit test. A nearest point provider fills in the touch point
 * and indices, a hit provider sets isHit and isWithinDataBounds, and series infos take their
 * values from it. clear resets every field to its initial value so the same instance can be
 * reused.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.ICleanable;

/**
 * The result of a hit test on an xy series: the nearest point found, its index in the render pass
 * data and in the data series, and whether it counts as a hit.
 */
public class HitTestInfo implements ICleanable {
    /** The touch point, in the series' own orientation (X along the X axis). */
    public final PointF hitTestPoint = new PointF(Float.NaN, Float.NaN);
    /**
     * The search radius around hitTestPoint; the horizontal search records 0.
     */
    public float hitTestRadius;
    /** Index of the nearest point in the render pass data, -1 if none. */
    public int pointSeriesIndex = -1;
    /** Index of the nearest point in the data series, -1 if none. */
    public int dataSeriesIndex = -1;
    /**
     * Set by a hit provider, not by the nearest point search.
     */
    public boolean isHit;
    public boolean isWithinDataBounds;
    /**
     * The series that was hit; null after clear.
     */
    public IRenderableSeries hitRenderableSeries;

    /**
     * Sets only the point, the radius and the indices; isHit, isWithinDataBounds and
     * hitRenderableSeries keep their values.
     */
    public void set(float x, float y, float hitTestRadius, int pointSeriesIndex, int dataSeriesIndex) {
        this.hitTestPoint.set(x, y);
        this.hitTestRadius = hitTestRadius;
        this.pointSeriesIndex = pointSeriesIndex;
        this.dataSeriesIndex = dataSeriesIndex;
    }

    @Override
    public void clear() {
        // NaN marks an unset touch point, matching the field's initial value.
        hitTestPoint.set(Float.NaN, Float.NaN);
        hitTestRadius = 0;
        pointSeriesIndex = -1;
        dataSeriesIndex = -1;
        isHit = false;
        isWithinDataBounds = false;
        hitRenderableSeries = null;
    }

    /**
     * True while no nearest point has been set.
     */
    public boolean isEmpty() {
        // Only pointSeriesIndex is checked, so a result with a touch point but no nearest point
        // still counts as empty.
        return pointSeriesIndex == -1;
    }
}
