/*
 * Serves one shared resampler, reached through the singleton instance(), for every pair of value
 * types. The resampler clamps the index range to both lists and reads the values as doubles. It
 * then either copies every point or groups the points by pixel column and keeps the y extremes of
 * each column. It writes x, y and source indices into the caller's Point2DSeries and reuses two
 * scratch buffers, which synchronized guards.
 */
package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * The point resampler factory of the renderable series. One resampler serves every value type: it
 * reads the values as doubles through the lists themselves.
 */
public final class NativePointResamplerFactory implements IPointResamplerFactory {
    private static final NativePointResamplerFactory INSTANCE = new NativePointResamplerFactory();

    private final IPointResampler resampler = new MinMaxPointResampler();

    private NativePointResamplerFactory() {
    }

    public static IPointResamplerFactory instance() {
        return INSTANCE;
    }

    @Override
    public IPointResampler get(Class<?> xType, Class<?> yType) {
        // The types are ignored, so every series shares this instance and its scratch buffers.
        return resampler;
    }

    /**
     * Keeps every point of the range, or per pixel column the lowest and/or highest y value, in
     * index order. Unsorted x values cannot be split into columns, so they are kept whole.
     */
    private static final class MinMaxPointResampler implements IPointResampler {
        /**
         * The values read for reduce; kept between calls, since execute runs on every draw and
         * is synchronized.
         */
        private final DoubleValues x = new DoubleValues();
        private final DoubleValues y = new DoubleValues();

        @Override
        public synchronized void execute(Point2DSeries points, ISciList<?> xValues, ISciList<?> yValues, ResamplingMode resamplingMode,
                                         IndexRange pointRange, boolean isCategoryAxis, boolean isSortedAscending, boolean isEvenlySpaced,
                                         int viewportWidth, double xMin, double xMax) {
            points.clear();
            if (pointRange == null || !pointRange.getIsDefined()) {
                return;
            }
            final int start = Math.max(pointRange.getMin(), 0);
            // The end is clamped to the last index both lists hold. For range 5..20 on lists of 12
            // and 15 this gives start 5, end 11 and count 7. An empty list gives end -1, so
            // nothing is drawn.
            final int end = Math.min(pointRange.getMax(), Math.min(xValues.size(), yValues.size()) - 1);
            final int count = end - start + 1;
            if (count <= 0) {
                return;
            }

            ResamplingMode mode = resamplingMode == null ? ResamplingMode.None : resamplingMode;
            if (mode == ResamplingMode.Auto) {
                mode = ResamplingMode.MinMax;
            }
            // Column bucketing needs ascending x and a finite, positive pixels-per-unit. Without a
            // category axis or sorted x, a positive width and xMax above xMin, every point is
            // kept.
            final boolean reduce = mode != ResamplingMode.None && (isCategoryAxis || isSortedAscending)
                    && viewportWidth > 0 && xMax > xMin;

            // Kept whole, the values are read straight into the points.
            final DoubleValues x = reduce ? this.x : points.xValues;
            final DoubleValues y = reduce ? this.y : points.yValues;
            if (isCategoryAxis) {
                x.setSize(count);
                final double[] xItems = x.getItemsArray();
                for (int i = 0; i < count; i++) {
                    xItems[i] = start + i;
                }
            } else {
                xValues.getDoubleValues(x, start, count);
            }
            yValues.getDoubleValues(y, start, count);

            if (!reduce) {
                // Unreduced, x and y were read straight into the series, so only the parallel
                // source indices are still missing.
                addIndices(points, start, count);
            } else {
                reduce(points, x, y, start, count, mode, viewportWidth, xMin, xMax);
            }
        }

        private static void addIndices(Point2DSeries points, int start, int count) {
            final IntegerValues indices = points.indices;
            for (int i = 0; i < count; i++) {
                indices.add(start + i);
            }
        }

        private static void reduce(Point2DSeries points, DoubleValues x, DoubleValues y, int start, int count, ResamplingMode mode,
                                   int viewportWidth, double xMin, double xMax) {
            final double[] xs = x.getItemsArray();
            final double[] ys = y.getItemsArray();
            final double pixelsPerUnit = viewportWidth / (xMax - xMin);

            int bucket = Integer.MIN_VALUE;
            int minIndex = -1;
            int maxIndex = -1;
            for (int i = 0; i < count; i++) {
                // Width 100 over x 0..10 gives 10 pixels per unit: x 0.34 and 0.39 both land in
                // column 3, and 0.41 starts column 4. Points outside the range get columns below 0
                // or from width up.
                final int column = (int) Math.floor((xs[i] - xMin) * pixelsPerUnit);
                // Sorted x keeps each column a single run, so a change closes the previous column.
                // The first pass emits nothing, since minIndex is still -1.
                if (column != bucket) {
                    emit(points, xs, ys, start, minIndex, maxIndex, mode);
                    bucket = column;
                    minIndex = -1;
                    maxIndex = -1;
                }
                final double value = ys[i];
                if (Double.isNaN(value)) {
                    // A NaN y still opens its column but never becomes an extreme. Strict
                    // comparisons keep the earliest of equal values.
                    continue;
                }
                if (minIndex < 0 || value < ys[minIndex]) minIndex = i;
                if (maxIndex < 0 || value > ys[maxIndex]) maxIndex = i;
            }
            emit(points, xs, ys, start, minIndex, maxIndex, mode);
        }

        /**
         * Adds the kept points of one pixel column, the earlier index first.
         */
        private static void emit(Point2DSeries points, double[] xs, double[] ys, int start, int minIndex, int maxIndex, ResamplingMode mode) {
            // minIndex and maxIndex are always set together, so this check covers both.
            if (minIndex < 0) {
                return;
            }
            switch (mode) {
                case Min:
                    points.add(xs[minIndex], ys[minIndex], start + minIndex);
                    break;
                case Max:
                    points.add(xs[maxIndex], ys[maxIndex], start + maxIndex);
                    break;
                // MinMax and any other mode keep both extremes in index order: y 3, 1, 4 at
                // indices 5, 6, 7 adds 6 and then 7. A single-extreme column adds its point once.
                default:
                    final int first = Math.min(minIndex, maxIndex);
                    final int second = Math.max(minIndex, maxIndex);
                    points.add(xs[first], ys[first], start + first);
                    if (second != first) {
                        points.add(xs[second], ys[second], start + second);
                    }
                    break;
            }
        }
    }
}
