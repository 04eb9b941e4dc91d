package com.rentavan.charts;

/**
 * A post-update callback that computes the start and end angle, in radians, of each
 * {@link PieDonutSlice} from its share of the total y value.
 */
class PieDonutAngleUpdater implements InternalDataSeriesUpdater.PostUpdateCallback {

    private void computeSliceAngles(Series<?> series) {
        final int count = series.pointContext.dataPoints.length;

        /* Get the sum of y value of the points. */
        float ySum = 0.0f;
        for (int i = 0; i < count; i++) {
            ySum += series.pointContext.dataPoints[i].y;
        }

        float radStart = 0;

        for (int i = 0; i < count; i++) {
            PieDonutSlice point = (PieDonutSlice) series.pointContext.dataPoints[i];
            point.startAngle = radStart;
            // A zero sum gives NaN angles; a negative y gives a negative span.
            double angleSpanInRads = point.y / ySum * Math.PI * 2.0;
            point.endAngle = (float) (radStart + angleSpanInRads);
            // Each slice starts where the previous one ended, so the last ends at about 2 pi.
            radStart += angleSpanInRads;
        }

    }

    @Override
    public void postAction(Series<?> series) {
        computeSliceAngles(series);
    }

}
