/*
 * Runs the nearest point search once against each Y line of a band and keeps whichever point is
 * closer to the touch. Both lines share the same X coordinates, so the chosen index refers to the
 * same point either way.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;

/**
 * Takes the point of an xyy series (band) nearest to the touch, on either of its two lines.
 */
public class NearestXyyPointProvider extends NearestXPointProviderBase<XyyRenderPassData> {
    public NearestXyyPointProvider() {
        super(XyyRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo result, float x, float y, float hitTestRadius) {
        final XyyRenderPassData data = currentRenderPassData;
        final boolean sorted = data.isCoordinatesSortedAscending();
        final int index = HitTestGeometry.findNearestPointIndex(data.xCoords, data.yCoords, x, y, hitTestRadius, sorted);
        final int index1 = HitTestGeometry.findNearestPointIndex(data.xCoords, data.y1Coords, x, y, hitTestRadius, sorted);

        int nearest = index;
        // The second line wins only when it is strictly closer, so a tie keeps the first line's
        // index. If the first search found nothing, the second line's index is taken.
        if (index1 >= 0 && (index < 0 || distance(data.xCoords.get(index1), data.y1Coords.get(index1), x, y)
                < distance(data.xCoords.get(index), data.yCoords.get(index), x, y))) {
            nearest = index1;
        }
        HitTestGeometry.setNearestPoint(result, x, y, hitTestRadius, data, nearest);
    }

    /**
     * A NaN coordinate turns the distance into the largest double, so that point loses the
     * comparison.
     */
    private static double distance(float px, float py, float x, float y) {
        final double d = Math.hypot(px - x, py - y);
        return Double.isNaN(d) ? Double.MAX_VALUE : d;
    }
}
