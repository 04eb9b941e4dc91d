/*
 * Static helpers used by the nearest point providers, the hit providers and the series infos. They
 * search render pass coordinates for the point nearest a touch, find the neighbours either side of
 * it, interpolate between them and test X bounds. Providers first pick an index with
 * findNearestXIndex or findNearestPointIndex and then pass it to setNearestPoint, which fills
 * HitTestInfo and maps the index to the data series. Binary searches are used only when the caller
 * says the X coordinates are sorted ascending; otherwise the searches are linear.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Geometry shared by the hit and nearest point providers. All coordinates are in the series' own
 * orientation: x runs along its X axis, y along its Y axis.
 */
final class HitTestGeometry {

    /**
     * The constructor is private because the class holds only static methods and is never
     * instantiated.
     */
    private HitTestGeometry() {
    }

    /**
     * Fills the result with the touch point and, when index is a point of the render pass data, that
     * point and its index in the data series.
     */
    static void setNearestPoint(HitTestInfo result, float x, float y, float radius, XSeriesRenderPassData renderPassData, int index) {
        // The touch point and radius are stored even when no point is found, so the result still
        // records where the touch was.
        result.hitTestPoint.set(x, y);
        result.hitTestRadius = radius;
        // An index of -1 from a finder, or one beyond the coordinates, leaves both indices at -1,
        // which HitTestInfo.isEmpty reads as no point.
        if (index >= 0 && index < renderPassData.xCoords.size()) {
            result.pointSeriesIndex = index;
            result.dataSeriesIndex = dataSeriesIndex(renderPassData, index);
        } else {
            result.pointSeriesIndex = -1;
            result.dataSeriesIndex = -1;
        }
    }

    /**
     * The index in the data series of the point at index of the render pass data.
     */
    static int dataSeriesIndex(XSeriesRenderPassData renderPassData, int index) {
        // When the render pass keeps an index list, that list maps the render index straight to
        // the data series index.
        if (index < renderPassData.indices.size()) {
            return renderPassData.indices.get(index);
        }
        // Otherwise the points are taken as consecutive from the start of xPointRange, and a null
        // or negative start counts as 0; for example, a minimum of 40 and index 3 give data index
        // 43.
        final Integer min = renderPassData.xPointRange.getMin();
        return (min != null && min >= 0 ? min : 0) + index;
    }

    /**
     * The index of the point whose X coordinate is nearest to x; -1 if there are none.
     */
    static int findNearestXIndex(FloatValues xCoords, float x, boolean sortedAscending) {
        final int size = xCoords.size();
        if (size == 0) {
            return -1;
        }
        // Only the first size entries of the array are read.
        final float[] items = xCoords.getItemsArray();
        if (sortedAscending) {
            // A lower-bound binary search: afterwards low is the first index whose value is not
            // below x, or size - 1 if every value is below x.
            int low = 0;
            int high = size - 1;
            while (low < high) {
                final int middle = (low + high) >>> 1;
                if (items[middle] < x) {
                    low = middle + 1;
                } else {
                    high = middle;
                }
            }
            // low is the first point at or after x; its left neighbour may be nearer.
            if (low > 0 && Math.abs(items[low - 1] - x) <= Math.abs(items[low] - x)) {
                // Ties go to the left point; for example, coordinates 10 and 20 with x 15 return
                // the index of 10.
                return low - 1;
            }
            return low;
        }
        // Unsorted coordinates are scanned linearly, and on equal distances the earlier point wins
        // because only a strictly smaller distance replaces it.
        int nearest = 0;
        float minDistance = Math.abs(items[0] - x);
        for (int i = 1; i < size; i++) {
            final float distance = Math.abs(items[i] - x);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * The index of the point nearest to (x, y); when the X coordinates are sorted only the points
     * within radius along X are looked at, or the nearest along X if there are none.
     */
    static int findNearestPointIndex(FloatValues xCoords, FloatValues yCoords, float x, float y, float radius, boolean sortedAscending) {
        // Only indices present in both coordinate lists are searched.
        final int size = Math.min(xCoords.size(), yCoords.size());
        if (size == 0) {
            return -1;
        }
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        int start = 0;
        int end = size - 1;
        // With sorted X and a positive radius, the scan is narrowed to the points whose X lies
        // within radius of x. For example, x 50 and radius 10 over X coordinates 0, 20, 45, 58, 70
        // look only at 45 and 58.
        if (sortedAscending && radius > 0) {
            start = firstAtOrAfter(xs, size, x - radius);
            end = firstAtOrAfter(xs, size, x + radius + Float.MIN_VALUE) - 1;
            // If no point lies in the window, the point nearest along X is used, ignoring Y.
            if (start > end) {
                return findNearestXIndex(xCoords, x, true);
            }
        }
        int nearest = -1;
        double minDistance = Double.MAX_VALUE;
        // Points with a NaN Y are skipped, and hypot gives the straight-line distance in the
        // series' own orientation.
        for (int i = start; i <= end; i++) {
            if (Float.isNaN(ys[i])) {
                continue;
            }
            final double distance = Math.hypot(xs[i] - x, ys[i] - y);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        // If every candidate had a NaN Y, the point nearest along X is returned instead, so -1
        // comes only from empty coordinates.
        return nearest >= 0 ? nearest : findNearestXIndex(xCoords, x, sortedAscending);
    }

    /**
     * A lower-bound binary search over the first size items, which must be ascending: it returns
     * the first index whose value is not below value, or size when all of them are below it.
     */
    private static int firstAtOrAfter(float[] items, int size, float value) {
        int low = 0;
        int high = size;
        while (low < high) {
            final int middle = (low + high) >>> 1;
            if (items[middle] < value) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        return low;
    }

    /**
     * The point at or before x, starting from the nearest point index; NaN points are skipped when
     * gaps are closed and end the search otherwise. -1 if there is none.
     */
    static int findPreviousIndex(FloatValues xCoords, FloatValues yCoords, float x, int index, boolean closeGaps) {
        final int size = Math.min(xCoords.size(), yCoords.size());
        if (index < 0 || index >= size) {
            return -1;
        }
        // The nearest index can lie on either side of x, so if its X is past x the search starts
        // one to the left. For example, with X 0, 10, 20 and nearest index 1, x 12 starts at 1 and
        // x 8 starts at 0.
        int i = xCoords.get(index) <= x ? index : index - 1;
        // A NaN Y marks a gap. With gaps closed the walk continues left over it and may run off
        // the start to -1; otherwise no previous point is reported.
        while (i >= 0 && Float.isNaN(yCoords.get(i))) {
            if (!closeGaps) {
                return -1;
            }
            i--;
        }
        return i;
    }

    /**
     * The point after x, starting from the nearest point index; see
     * {@link #findPreviousIndex(FloatValues, FloatValues, float, int, boolean)}.
     */
    static int findNextIndex(FloatValues xCoords, FloatValues yCoords, float x, int index, boolean closeGaps) {
        final int size = Math.min(xCoords.size(), yCoords.size());
        if (index < 0 || index >= size) {
            return -1;
        }
        // This mirrors findPreviousIndex: a point exactly at x counts as the previous one, so the
        // next one starts after it.
        int i = xCoords.get(index) <= x ? index + 1 : index;
        while (i < size && Float.isNaN(yCoords.get(i))) {
            if (!closeGaps) {
                return -1;
            }
            i++;
        }
        // Walking off the end means there is no next point.
        return i < size ? i : -1;
    }

    /**
     * The y at x on the straight line through (x1, y1) and (x2, y2).
     */
    static float interpolate(float x, float x1, float y1, float x2, float y2) {
        // Equal X coordinates would divide by zero, so the first Y is returned instead. For
        // example, (0, 10) and (10, 30) at x 5 give 10 + 20 * 5 / 10 = 20.
        if (x2 == x1) {
            return y1;
        }
        return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }

    /**
     * True if the point lies between the first and last X coordinate of the series.
     */
    static boolean isWithinDataBounds(PointF point, IRenderableSeries renderableSeries, XSeriesRenderPassData renderPassData) {
        // Only the point's X is tested, with no margin.
        return isWithinXBounds(point.x, renderPassData, 0f);
    }

    /**
     * True if the touch lies between the first and last X coordinate, widened by the given margin.
     */
    static boolean isWithinXDataBounds(HitTestInfo hitTestInfo, XSeriesRenderPassData renderPassData, float margin) {
        // The margin widens both ends; for example, a first X of 100, a last X of 20 and a margin
        // of 5 accept any X from 15 to 105.
        return isWithinXBounds(hitTestInfo.hitTestPoint.x, renderPassData, margin);
    }

    private static boolean isWithinXBounds(float x, XSeriesRenderPassData renderPassData, float margin) {
        final FloatValues xCoords = renderPassData.xCoords;
        final int size = xCoords.size();
        // With no points, nothing is within bounds.
        if (size == 0) {
            return false;
        }
        // Only the first and last coordinates are read, and min and max are taken so that a
        // descending X order works too.
        final float first = xCoords.get(0);
        final float last = xCoords.get(size - 1);
        final float min = Math.min(first, last) - margin;
        final float max = Math.max(first, last) + margin;
        return x >= min && x <= max;
    }
}
