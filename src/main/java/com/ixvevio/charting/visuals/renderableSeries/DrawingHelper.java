/*
 * Static helpers over the library's primitive value lists and raw arrays. They read backing arrays
 * through getItemsArray and treat only the first size() entries as data. Results are written into
 * lists the caller passes in, which are cleared or resized first, so callers can reuse the same
 * lists on every pass.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.drawing.common.IPen2D;

/**
 * Computations shared by the renderable series: bar widths, merged resampling indices, heatmap
 * colours.
 */
final class DrawingHelper {

    private DrawingHelper() {
    }

    /**
     * The smallest distance in pixels between neighbouring X coordinates; with fewer than two
     * points a tenth of the viewport.
     */
    static float calculateDataPointWidth(FloatValues xCoords, int viewportDimension) {
        final int size = xCoords.size();
        if (size < 2) {
            return viewportDimension / 10f;
        }
        final float[] items = xCoords.getItemsArray();
        float min = Float.MAX_VALUE;
        for (int i = 1; i < size; i++) {
            final float distance = Math.abs(items[i] - items[i - 1]);
            // Zero gaps from repeated X values are skipped, so duplicates cannot shrink the width
            // to nothing, and the absolute value handles descending coordinates: for X 0, 10, 10,
            // 25 the width is 10.
            if (distance > 0 && distance < min) {
                min = distance;
            }
        }
        // If every gap was zero, for example when all X values are equal, the tenth-of-viewport
        // fallback applies as well.
        return min == Float.MAX_VALUE ? viewportDimension / 10f : min;
    }

    /**
     * Widens an X range by half a bar on each side, so the first and last bars are fully shown:
     * with 11 points from 0 to 10 and a width of 0.8, the range becomes -0.4 to 10.4.
     */
    @SuppressWarnings("rawtypes")
    static void expandRangeForDataPoints(IRange xRange, int count, double dataPointWidth) {
        if (xRange == null || count < 2) {
            return;
        }
        final double min = xRange.getMinAsDouble();
        final double max = xRange.getMaxAsDouble();
        // Assumes evenly spaced points: the spacing is the span divided by count - 1 intervals,
        // which the guard above keeps from being zero.
        final double half = (max - min) / (count - 1) * dataPointWidth / 2d;
        xRange.setMinMaxDouble(min - half, max + half);
    }

    /**
     * result = the sorted union of two sorted index lists, each index once.
     */
    static void mergeIndices(IntegerValues first, IntegerValues second, IntegerValues result) {
        result.clear();
        final int[] a = first.getItemsArray();
        final int[] b = second.getItemsArray();
        final int sizeA = first.size();
        final int sizeB = second.size();
        int i = 0, j = 0;
        // last starts at the lowest int, and the empty-result check below still lets a first index
        // of that value through.
        int last = Integer.MIN_VALUE;
        while (i < sizeA || j < sizeB) {
            final int next;
            // On a tie the first list's index is taken, and the equal index from the second list
            // then arrives next and is dropped as a repeat: merging 1,3,5 with 3,4 gives 1,3,4,5.
            if (j >= sizeB || (i < sizeA && a[i] <= b[j])) {
                next = a[i++];
            } else {
                next = b[j++];
            }
            if (next != last || result.size() == 0) {
                result.add(next);
                last = next;
            }
        }
    }

    /**
     * Copies the first size ints, widening each to double; target must hold at least size entries.
     */
    static void setIntToDouble(int[] source, double[] target, int size) {
        for (int i = 0; i < size; i++) {
            target[i] = source[i];
        }
    }

    static void drawErrorBars(ErrorBarsRenderPassData renderPassData, ISeriesDrawingManager drawingManager, IPen2D lowPen, IPen2D highPen) {
        // Horizontal error direction draws the bars along X; upper bars are drawn unless the mode
        // is Low, lower bars unless it is High, so any other mode draws both.
        drawingManager.iterateErrorBars(DrawingContextProvider.getLineContext(), lowPen, highPen,
                renderPassData.xCoords, renderPassData.yCoords, renderPassData.highCoords, renderPassData.lowCoords,
                renderPassData.errorDirection == ErrorDirection.Horizontal,
                renderPassData.errorMode != ErrorMode.Low, renderPassData.errorMode != ErrorMode.High,
                renderPassData.dataPointWidthPx);
    }

    /**
     * indices = the Z indices of the visible block of a heatmap, row by row.
     */
    static void fillHeatmapIndices(IntegerValues indices, IndexRange xRange, IndexRange yRange, int xSize, int ySize) {
        // The requested ranges are clipped to the grid, so an X range from -2 to 3 on a grid 3
        // wide becomes 0 to 2; a range wholly outside the grid then adds nothing.
        final int xMin = Math.max(0, xRange.getMin()), xMax = Math.min(xSize - 1, xRange.getMax());
        final int yMin = Math.max(0, yRange.getMin()), yMax = Math.min(ySize - 1, yRange.getMax());
        indices.clear();
        for (int y = yMin; y <= yMax; y++) {
            for (int x = xMin; x <= xMax; x++) {
                // Z values are stored row by row, so in a grid 4 wide the cell at x 1, y 2 has
                // index 2 * 4 + 1 = 9.
                indices.add(y * xSize + x);
            }
        }
    }

    /**
     * colors[i] = the colour of values[i] in the colour map spread from min to max; NaN is
     * transparent.
     */
    static void lerpColors(IntegerValues colors, DoubleValues values, double min, double max, int[] colorMap) {
        final int size = values.size();
        colors.setSize(size);
        final int[] result = colors.getItemsArray();
        final double[] items = values.getItemsArray();
        // Map positions 0 to last cover values from min to max.
        final int last = colorMap.length - 1;
        final double diff = max - min;
        for (int i = 0; i < size; i++) {
            final double value = items[i];
            if (Double.isNaN(value)) {
                // Colour 0 has every channel zero, alpha included, so NaN cells are not seen.
                result[i] = 0;
                continue;
            }
            // A zero span maps every value to the first colour; otherwise t is clamped, so values
            // below min or above max take the end colours.
            double t = diff == 0 ? 0 : (value - min) / diff;
            t = Math.max(0d, Math.min(1d, t));
            // Rounding picks the nearest entry: with 5 colours (last 4), min 0, max 100 and value
            // 60, t is 0.6 and 2.4 rounds to index 2.
            result[i] = colorMap[(int) Math.round(t * last)];
        }
    }
}
