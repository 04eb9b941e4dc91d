/*
 * Hit tests a pie series in two steps. The touch must lie in the ring between getInnerRadius and
 * the outer radius of the current render pass data, and then its angle picks the segment. The
 * series comes from the service container in attachTo and must be attached before update is
 * called. Subclasses change only the inner radius.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;
import com.ixvevio.core.IServiceContainer;

import java.util.ArrayList;

/**
 * Finds the slice of a pie under a touch from its distance to the centre and its angle.
 */
public class PieHitProvider implements IPieChartHitProvider {

    /**
     * Null until attachTo, and again after detach.
     */
    protected IPieRenderableSeries renderableSeries;

    @Override
    public void update(PieHitTestInfo hitTestInfo, float x, float y) {
        // The touch point is stored even when nothing is hit, leaving isHit and segmentIndex as
        // they were.
        hitTestInfo.hitTestPoint.set(x, y);
        // The cast assumes pie or donut render pass data.
        final PieDonutRenderPassDataBase data = (PieDonutRenderPassDataBase) renderableSeries.getCurrentRenderPassData();

        final float dx = x - data.center.x;
        final float dy = y - data.center.y;
        final double distance = Math.hypot(dx, dy);
        // Both radii are inclusive; for example, with radii 40 and 100, a touch at distance 40 or
        // at distance 100 is still tested against the segments.
        if (distance > data.outerRadius || distance < getInnerRadius(data)) {
            return;
        }

        // atan2 gives an angle from -180 to 180 degrees, measured from the positive X axis toward
        // positive Y.
        final double angle = Math.toDegrees(Math.atan2(dy, dx));
        final ArrayList<PieSegmentRenderPassData> segments = data.segments;
        for (int i = 0, size = segments.size(); i < size; i++) {
            final PieSegmentRenderPassData segment = segments.get(i);
            // The angle is taken relative to the segment start and wrapped into 0 up to 360. For
            // example, an angle of -90 and a start of 300 give -390 % 360 = -30, which becomes
            // 330.
            double relative = (angle - segment.startAngle) % 360d;
            if (relative < 0) {
                relative += 360d;
            }
            // The start is inclusive and the end exclusive, and the first matching segment wins.
            if (relative < segment.segmentAngle) {
                hitTestInfo.segmentIndex = i;
                hitTestInfo.isHit = true;
                hitTestInfo.hitRenderableSeries = renderableSeries;
                return;
            }
        }
    }

    /**
     * A pie has no hole.
     */
    protected float getInnerRadius(PieDonutRenderPassDataBase renderPassData) {
        return 0f;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // isAttached reports whether this lookup returned a series.
        renderableSeries = services.getService(IPieRenderableSeries.class);
    }

    @Override
    public void detach() {
        renderableSeries = null;
    }

    @Override
    public boolean isAttached() {
        return renderableSeries != null;
    }
}
