package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

import java.util.Arrays;

/**
 * The {@link ISeriesDrawingManager} of xy surfaces, drawing on the render context of each pass.
 */
public class SeriesDrawingManager implements ISeriesDrawingManager {

    /** Points sampled on each Bezier segment of a spline. */
    private static final int CUBIC_STEPS = 16;

    private IRenderContext2D renderContext;
    private boolean isVerticalChart;

    private final Buffer buffer = new Buffer();
    private final Buffer second = new Buffer();
    private final Buffer third = new Buffer();
    private final Buffer fourth = new Buffer();

    private final FloatValues sampledX = new FloatValues();
    private final FloatValues sampledY = new FloatValues();
    private final FloatValues sampledX1 = new FloatValues();
    private final FloatValues sampledY1 = new FloatValues();
    private final IntegerValues sampledSource = new IntegerValues();

    /**
     * Coordinates collected for one call of a drawing context; x,y pairs are swapped on the way
     * in for vertical charts.
     */
    private final class Buffer {
        float[] items = new float[256];
        int size;

        private void ensure(int extra) {
            if (size + extra > items.length) {
                items = Arrays.copyOf(items, Math.max(items.length * 2, size + extra));
            }
        }

        void point(float x, float y) {
            ensure(2);
            if (isVerticalChart) {
                items[size++] = y;
                items[size++] = x;
            } else {
                items[size++] = x;
                items[size++] = y;
            }
        }

        void segment(float x1, float y1, float x2, float y2) {
            point(x1, y1);
            point(x2, y2);
        }

        /** A rectangle given by its X range and its Y range. */
        void rect(float x1, float y1, float x2, float y2) {
            ensure(4);
            final float left = Math.min(x1, x2), right = Math.max(x1, x2);
            final float top = Math.min(y1, y2), bottom = Math.max(y1, y2);
            if (isVerticalChart) {
                items[size++] = top;
                items[size++] = left;
                items[size++] = bottom;
                items[size++] = right;
            } else {
                items[size++] = left;
                items[size++] = top;
                items[size++] = right;
                items[size++] = bottom;
            }
        }

        /** Draws what was collected if there are at least minSize floats, then empties. */
        void flush(IDrawingContext drawingContext, IPathColor pathColor, int minSize) {
            if (size >= minSize && size > 0 && pathColor != null) {
                drawingContext.draw(renderContext, pathColor, items, 0, size);
            }
            size = 0;
        }

        float lastX() {
            return isVerticalChart ? items[size - 1] : items[size - 2];
        }

        float lastY() {
            return isVerticalChart ? items[size - 2] : items[size - 1];
        }
    }

    @Override
    public void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData) {
        this.renderContext = renderContext;
        this.isVerticalChart = renderPassData.isVerticalChart();
        buffer.size = second.size = third.size = fourth.size = 0;
    }

    @Override
    public void endDraw() {
        renderContext = null;
    }

    @Override
    public void drawTexture(ITexture2D texture, float left, float top, float right, float bottom, float opacity) {
        if (isVerticalChart) {
            renderContext.drawTexture(texture, top, left, bottom, right, opacity);
        } else {
            renderContext.drawTexture(texture, left, top, right, bottom, opacity);
        }
    }

    private static int colorAt(IntegerValues colors, int index, int defaultColor) {
        return colors != null && index < colors.size() ? colors.get(index) : defaultColor;
    }

    private static int size(FloatValues a, FloatValues b) {
        return Math.min(a.size(), b.size());
    }

    private static int size(FloatValues a, FloatValues b, FloatValues c) {
        return Math.min(Math.min(a.size(), b.size()), c.size());
    }

    private static int size(FloatValues... values) {
        int size = Integer.MAX_VALUE;
        for (FloatValues v : values) {
            size = Math.min(size, v.size());
        }
        return size == Integer.MAX_VALUE ? 0 : size;
    }

    // ---- lines

    @Override
    public void iterateLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps) {
        final int size = size(xCoords, yCoords);
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        for (int i = 0; i < size; i++) {
            final float y = ys[i];
            if (Float.isNaN(y) || Float.isNaN(xs[i])) {
                if (!closeGaps) {
                    buffer.flush(drawingContext, pen, 4);
                }
                continue;
            }
            if (isDigitalLine && buffer.size > 0) {
                buffer.point(xs[i], buffer.lastY());
            }
            buffer.point(xs[i], y);
        }
        buffer.flush(drawingContext, pen, 4);
    }

    @Override
    public void iterateLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider,
                             boolean isDigitalLine, boolean closeGaps) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final int defaultColor = pens.getDefaultPen().getColorCode();
        final int size = size(xCoords, yCoords);
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        IPen2D currentPen = null;
        for (int i = 0; i < size; i++) {
            final float y = ys[i];
            if (Float.isNaN(y) || Float.isNaN(xs[i])) {
                if (!closeGaps) {
                    buffer.flush(drawingContext, currentPen, 4);
                }
                continue;
            }
            // Each segment takes the colour of the point it ends at.
            final IPen2D pen = pens.getPen(colorAt(colors, i, defaultColor));
            if (buffer.size > 0 && pen != currentPen) {
                final float lastX = buffer.lastX();
                final float lastY = buffer.lastY();
                buffer.flush(drawingContext, currentPen, 4);
                buffer.point(lastX, lastY);
            }
            currentPen = pen;
            if (isDigitalLine && buffer.size > 0) {
                buffer.point(xs[i], buffer.lastY());
            }
            buffer.point(xs[i], y);
        }
        buffer.flush(drawingContext, currentPen, 4);
    }

    // ---- areas

    @Override
    public void iterateMountainArea(IDrawingContext drawingContext, IBrush2D brush, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord,
                                    boolean isDigitalLine, boolean closeGaps) {
        final int size = size(xCoords, yCoords);
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        float lastY = Float.NaN;
        for (int i = 0; i < size; i++) {
            final float y = ys[i];
            if (Float.isNaN(y)) {
                if (!closeGaps) {
                    buffer.flush(drawingContext, brush, 6);
                    lastY = Float.NaN;
                }
                continue;
            }
            if (isDigitalLine && !Float.isNaN(lastY) && buffer.size > 0) {
                buffer.point(xs[i], lastY);
                buffer.point(xs[i], zeroLineCoord);
            }
            buffer.point(xs[i], y);
            buffer.point(xs[i], zeroLineCoord);
            lastY = y;
        }
        buffer.flush(drawingContext, brush, 6);
    }

    @Override
    public void iterateMountainArea(IDrawingContext drawingContext, FillPaletteBrushProvider brushes, FloatValues xCoords, FloatValues yCoords,
                                    IFillPaletteProvider paletteProvider, float zeroLineCoord, boolean isDigitalLine, boolean closeGaps) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getFillColors() : null;
        final int defaultColor = brushes.getDefaultBrush().getColorCode();
        final int size = size(xCoords, yCoords);
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        // Each piece between two points is filled with the colour of the point it ends at.
        int previous = -1;
        for (int i = 0; i < size; i++) {
            if (Float.isNaN(ys[i])) {
                if (!closeGaps) {
                    previous = -1;
                }
                continue;
            }
            if (previous >= 0) {
                buffer.point(xs[previous], ys[previous]);
                buffer.point(xs[previous], zeroLineCoord);
                if (isDigitalLine) {
                    buffer.point(xs[i], ys[previous]);
                    buffer.point(xs[i], zeroLineCoord);
                } else {
                    buffer.point(xs[i], ys[i]);
                    buffer.point(xs[i], zeroLineCoord);
                }
                buffer.flush(drawingContext, brushes.getBrush(colorAt(colors, i, defaultColor)), 6);
            }
            previous = i;
        }
    }

    @Override
    public void iterateBandArea(IDrawingContext drawingContext, IBrush2D brushY, IBrush2D brushY1, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords,
                                boolean isDigitalLine, boolean closeGaps, boolean isYCoordinatesFlipped) {
        final int size = size(xCoords, yCoords, y1Coords);
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        final float[] y1s = y1Coords.getItemsArray();

        IBrush2D current = null;
        int previous = -1;
        for (int i = 0; i < size; i++) {
            final float x = xs[i], y = ys[i], y1 = y1s[i];
            if (Float.isNaN(y) || Float.isNaN(y1)) {
                if (!closeGaps) {
                    buffer.flush(drawingContext, current, 6);
                    previous = -1;
                }
                continue;
            }
            if (previous >= 0 && isDigitalLine) {
                // The step first runs at the previous values up to this X.
                addBandPoint(drawingContext, brushY, brushY1, isYCoordinatesFlipped, xs[previous], ys[previous], y1s[previous], x, ys[previous], y1s[previous]);
                current = lastBrush;
            }
            if (previous >= 0) {
                final float px = isDigitalLine ? x : xs[previous];
                addBandPoint(drawingContext, brushY, brushY1, isYCoordinatesFlipped, px, ys[previous], y1s[previous], x, y, y1);
            } else {
                lastBrush = bandBrush(brushY, brushY1, isYCoordinatesFlipped, y, y1);
                buffer.point(x, y);
                buffer.point(x, y1);
            }
            current = lastBrush;
            previous = i;
        }
        buffer.flush(drawingContext, current, 6);
    }

    private IBrush2D lastBrush;

    private static IBrush2D bandBrush(IBrush2D brushY, IBrush2D brushY1, boolean flipped, float y, float y1) {
        // Screen Y grows downwards: a smaller Y coordinate is higher on the chart.
        final boolean yAbove = y <= y1;
        return yAbove != flipped ? brushY : brushY1;
    }

    /**
     * Adds the band from (x0, y0, y10) to (x, y, y1) to the strip; where the two lines cross, the
     * strip ends at the crossing and a new one of the other brush starts there.
     */
    private void addBandPoint(IDrawingContext drawingContext, IBrush2D brushY, IBrush2D brushY1, boolean flipped,
                              float x0, float y0, float y10, float x, float y, float y1) {
        final IBrush2D startBrush = bandBrush(brushY, brushY1, flipped, y0, y10);
        final IBrush2D endBrush = bandBrush(brushY, brushY1, flipped, y, y1);
        if (buffer.size == 0) {
            buffer.point(x0, y0);
            buffer.point(x0, y10);
        }
        if (startBrush != endBrush && (y0 - y10) != (y - y1)) {
            final float t = (y0 - y10) / ((y0 - y10) - (y - y1));
            final float cx = x0 + (x - x0) * t;
            final float cy = y0 + (y - y0) * t;
            buffer.point(cx, cy);
            buffer.point(cx, cy);
            buffer.flush(drawingContext, startBrush, 6);
            buffer.point(cx, cy);
            buffer.point(cx, cy);
        }
        buffer.point(x, y);
        buffer.point(x, y1);
        lastBrush = endBrush;
    }

    // ---- splines

    /**
     * Samples the Bezier segments into sampledX/sampledY; sampledSource holds the index of the
     * point each sample ends a piece at. NaN points break the curve with a NaN sample.
     */
    private static void sampleCubic(FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords,
                                    FloatValues outX, FloatValues outY, IntegerValues outSource) {
        outX.clear();
        outY.clear();
        if (outSource != null) {
            outSource.clear();
        }
        final int size = size(xCoords, yCoords);
        final int controls = size(xaCoords, yaCoords, xbCoords, ybCoords);
        for (int i = 0; i < size; i++) {
            final float x1 = xCoords.get(i), y1 = yCoords.get(i);
            if (i == 0 || i - 1 >= controls) {
                outX.add(x1);
                outY.add(y1);
                if (outSource != null) outSource.add(i);
                continue;
            }
            final float x0 = xCoords.get(i - 1), y0 = yCoords.get(i - 1);
            final float ax = xaCoords.get(i - 1), ay = yaCoords.get(i - 1);
            final float bx = xbCoords.get(i - 1), by = ybCoords.get(i - 1);
            if (Float.isNaN(y0) || Float.isNaN(y1) || Float.isNaN(ay) || Float.isNaN(by)) {
                outX.add(x1);
                outY.add(y1);
                if (outSource != null) outSource.add(i);
                continue;
            }
            for (int s = 1; s <= CUBIC_STEPS; s++) {
                final float t = s / (float) CUBIC_STEPS;
                final float u = 1 - t;
                final float b0 = u * u * u, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
                outX.add(b0 * x0 + b1 * ax + b2 * bx + b3 * x1);
                outY.add(b0 * y0 + b1 * ay + b2 * by + b3 * y1);
                if (outSource != null) outSource.add(i);
            }
        }
    }

    @Override
    public void iterateCubicLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords,
                                  FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords) {
        sampleCubic(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, sampledX, sampledY, null);
        iterateLines(drawingContext, pen, sampledX, sampledY, false, false);
    }

    @Override
    public void iterateCubicLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords,
                                  FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IStrokePaletteProvider paletteProvider) {
        sampleCubic(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, sampledX, sampledY, sampledSource);
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final int defaultColor = pens.getDefaultPen().getColorCode();
        IPen2D currentPen = null;
        for (int i = 0, size = sampledX.size(); i < size; i++) {
            final float x = sampledX.get(i), y = sampledY.get(i);
            if (Float.isNaN(y)) {
                buffer.flush(drawingContext, currentPen, 4);
                continue;
            }
            final IPen2D pen = pens.getPen(colorAt(colors, sampledSource.get(i), defaultColor));
            if (buffer.size > 0 && pen != currentPen) {
                final float lastX = buffer.lastX(), lastY = buffer.lastY();
                buffer.flush(drawingContext, currentPen, 4);
                buffer.point(lastX, lastY);
            }
            currentPen = pen;
            buffer.point(x, y);
        }
        buffer.flush(drawingContext, currentPen, 4);
    }

    @Override
    public void iterateCubicMountainArea(IDrawingContext drawingContext, IBrush2D brush, FloatValues xCoords, FloatValues yCoords,
                                         FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, float zeroLineCoord) {
        sampleCubic(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, sampledX, sampledY, null);
        iterateMountainArea(drawingContext, brush, sampledX, sampledY, zeroLineCoord, false, false);
    }

    @Override
    public void iterateCubicMountainArea(IDrawingContext drawingContext, FillPaletteBrushProvider brushes, FloatValues xCoords, FloatValues yCoords,
                                         FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords,
                                         IFillPaletteProvider paletteProvider, float zeroLineCoord) {
        sampleCubic(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, sampledX, sampledY, sampledSource);
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getFillColors() : null;
        final int defaultColor = brushes.getDefaultBrush().getColorCode();
        for (int i = 1, size = sampledX.size(); i < size; i++) {
            if (Float.isNaN(sampledY.get(i - 1)) || Float.isNaN(sampledY.get(i))) {
                continue;
            }
            buffer.point(sampledX.get(i - 1), sampledY.get(i - 1));
            buffer.point(sampledX.get(i - 1), zeroLineCoord);
            buffer.point(sampledX.get(i), sampledY.get(i));
            buffer.point(sampledX.get(i), zeroLineCoord);
            buffer.flush(drawingContext, brushes.getBrush(colorAt(colors, sampledSource.get(i), defaultColor)), 6);
        }
    }

    @Override
    public void iterateCubicBandArea(IDrawingContext drawingContext, IBrush2D brushY, IBrush2D brushY1, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords,
                                     FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords,
                                     FloatValues xa1Coords, FloatValues ya1Coords, FloatValues xb1Coords, FloatValues yb1Coords, boolean isYCoordinatesFlipped) {
        sampleCubic(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, sampledX, sampledY, null);
        sampleCubic(xCoords, y1Coords, xa1Coords, ya1Coords, xb1Coords, yb1Coords, sampledX1, sampledY1, null);
        // Both curves are sampled at the same parameters; the band pairs the samples by index.
        if (sampledY1.size() != sampledY.size()) {
            iterateBandArea(drawingContext, brushY, brushY1, xCoords, yCoords, y1Coords, false, false, isYCoordinatesFlipped);
        } else {
            iterateBandArea(drawingContext, brushY, brushY1, sampledX, sampledY, sampledY1, false, false, isYCoordinatesFlipped);
        }
    }

    // ---- columns

    @Override
    public void iterateColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen,
                               FloatValues xCoords, FloatValues yCoords, float zeroLineCoord, float columnWidth) {
        final int size = size(xCoords, yCoords);
        final float half = columnWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float x = xCoords.get(i), y = yCoords.get(i);
            if (Float.isNaN(y)) continue;
            buffer.rect(x - half, y, x + half, zeroLineCoord);
            second.rect(x - half, y, x + half, zeroLineCoord);
        }
        buffer.flush(fillContext, brush, 4);
        second.flush(strokeContext, pen, 4);
    }

    @Override
    public void iterateColumns(IDrawingContext fillContext, FillPaletteBrushProvider brushes, IDrawingContext strokeContext, PalettePenWrapper pens,
                               FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider,
                               float zeroLineCoord, float columnWidth) {
        iterateRects(fillContext, brushes, strokeContext, pens, xCoords, yCoords, null, zeroLineCoord, strokePaletteProvider, fillPaletteProvider, columnWidth);
    }

    private void iterateRects(IDrawingContext fillContext, FillPaletteBrushProvider brushes, IDrawingContext strokeContext, PalettePenWrapper pens,
                              FloatValues xCoords, FloatValues yCoords, FloatValues bottomCoords, float zeroLineCoord,
                              IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float columnWidth) {
        final IntegerValues strokeColors = strokePaletteProvider != null ? strokePaletteProvider.getStrokeColors() : null;
        final IntegerValues fillColors = fillPaletteProvider != null ? fillPaletteProvider.getFillColors() : null;
        final int defaultStroke = pens.getDefaultPen().getColorCode();
        final int defaultFill = brushes.getDefaultBrush().getColorCode();
        final int size = bottomCoords != null ? size(xCoords, yCoords, bottomCoords) : size(xCoords, yCoords);
        final float half = columnWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float x = xCoords.get(i), y = yCoords.get(i);
            final float bottom = bottomCoords != null ? bottomCoords.get(i) : zeroLineCoord;
            if (Float.isNaN(y) || Float.isNaN(bottom)) continue;
            buffer.rect(x - half, y, x + half, bottom);
            second.rect(x - half, y, x + half, bottom);
            buffer.flush(fillContext, brushes.getBrush(colorAt(fillColors, i, defaultFill)), 4);
            second.flush(strokeContext, pens.getPen(colorAt(strokeColors, i, defaultStroke)), 4);
        }
    }

    @Override
    public void iterateColumnsAsLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord) {
        final int size = size(xCoords, yCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i);
            if (Float.isNaN(y)) continue;
            buffer.segment(xCoords.get(i), zeroLineCoord, xCoords.get(i), y);
        }
        buffer.flush(drawingContext, pen, 4);
    }

    @Override
    public void iterateColumnsAsLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords,
                                      IStrokePaletteProvider paletteProvider, float zeroLineCoord) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final int defaultColor = pens.getDefaultPen().getColorCode();
        final int size = size(xCoords, yCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i);
            if (Float.isNaN(y)) continue;
            buffer.segment(xCoords.get(i), zeroLineCoord, xCoords.get(i), y);
            buffer.flush(drawingContext, pens.getPen(colorAt(colors, i, defaultColor)), 4);
        }
    }

    @Override
    public void iterateStackedColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen,
                                      FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, float columnWidth) {
        final int size = size(xCoords, yCoords, prevSeriesYCoords);
        final float half = columnWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float x = xCoords.get(i), y = yCoords.get(i), bottom = prevSeriesYCoords.get(i);
            if (Float.isNaN(y) || Float.isNaN(bottom)) continue;
            buffer.rect(x - half, y, x + half, bottom);
            second.rect(x - half, y, x + half, bottom);
        }
        buffer.flush(fillContext, brush, 4);
        second.flush(strokeContext, pen, 4);
    }

    @Override
    public void iterateStackedColumns(IDrawingContext fillContext, FillPaletteBrushProvider brushes, IDrawingContext strokeContext, PalettePenWrapper pens,
                                      FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords,
                                      IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float columnWidth) {
        iterateRects(fillContext, brushes, strokeContext, pens, xCoords, yCoords, prevSeriesYCoords, 0f, strokePaletteProvider, fillPaletteProvider, columnWidth);
    }

    @Override
    public void iterateStackedColumnsAsLines(IDrawingContext drawingContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords) {
        final int size = size(xCoords, yCoords, prevSeriesYCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i), bottom = prevSeriesYCoords.get(i);
            if (Float.isNaN(y) || Float.isNaN(bottom)) continue;
            buffer.segment(xCoords.get(i), bottom, xCoords.get(i), y);
        }
        buffer.flush(drawingContext, pen, 4);
    }

    @Override
    public void iterateStackedColumnsAsLines(IDrawingContext drawingContext, PalettePenWrapper pens, FloatValues xCoords, FloatValues yCoords,
                                             FloatValues prevSeriesYCoords, IStrokePaletteProvider paletteProvider) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final int defaultColor = pens.getDefaultPen().getColorCode();
        final int size = size(xCoords, yCoords, prevSeriesYCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i), bottom = prevSeriesYCoords.get(i);
            if (Float.isNaN(y) || Float.isNaN(bottom)) continue;
            buffer.segment(xCoords.get(i), bottom, xCoords.get(i), y);
            buffer.flush(drawingContext, pens.getPen(colorAt(colors, i, defaultColor)), 4);
        }
    }

    // ---- OHLC

    /** The outline of a candle body and its two wicks, as segments. */
    private static void candleOutline(Buffer lines, float x, float half, float open, float high, float low, float close) {
        final float top = Math.min(open, close);
        final float bottom = Math.max(open, close);
        final float upperWick = Math.min(high, low);
        final float lowerWick = Math.max(high, low);
        lines.segment(x, upperWick, x, top);
        lines.segment(x, bottom, x, lowerWick);
        lines.segment(x - half, top, x + half, top);
        lines.segment(x + half, top, x + half, bottom);
        lines.segment(x + half, bottom, x - half, bottom);
        lines.segment(x - half, bottom, x - half, top);
    }

    @Override
    public void iterateCandlestisks(IDrawingContext fillContext, IBrush2D fillUpBrush, IBrush2D fillDownBrush, IDrawingContext strokeContext, IPen2D upPen, IPen2D downPen,
                                    FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                                    DoubleValues openValues, DoubleValues closeValues, float candleWidth) {
        final int size = Math.min(size(xCoords, openCoords, highCoords, lowCoords, closeCoords), Math.min(openValues.size(), closeValues.size()));
        final float half = candleWidth / 2f;
        // Rising bodies go to buffer, the others to second; outlines to third and fourth.
        for (int i = 0; i < size; i++) {
            final float x = xCoords.get(i), open = openCoords.get(i), close = closeCoords.get(i);
            if (Float.isNaN(open) || Float.isNaN(close) || Float.isNaN(highCoords.get(i)) || Float.isNaN(lowCoords.get(i))) continue;
            final boolean up = closeValues.get(i) > openValues.get(i);
            (up ? buffer : second).rect(x - half, open, x + half, close);
            candleOutline(up ? third : fourth, x, half, open, highCoords.get(i), lowCoords.get(i), close);
        }
        buffer.flush(fillContext, fillUpBrush, 4);
        second.flush(fillContext, fillDownBrush, 4);
        third.flush(strokeContext, upPen, 4);
        fourth.flush(strokeContext, downPen, 4);
    }

    @Override
    public void iterateCandlestisks(IDrawingContext fillContext, CandlestickFillPainter fillPainter, IDrawingContext strokeContext, CandlestickStrokePainter strokePainter,
                                    FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                                    DoubleValues openValues, DoubleValues closeValues,
                                    IFillPaletteProvider fillPaletteProvider, IStrokePaletteProvider strokePaletteProvider, float candleWidth) {
        final IntegerValues fillColors = fillPaletteProvider != null ? fillPaletteProvider.getFillColors() : null;
        final IntegerValues strokeColors = strokePaletteProvider != null ? strokePaletteProvider.getStrokeColors() : null;
        final int size = Math.min(size(xCoords, openCoords, highCoords, lowCoords, closeCoords), Math.min(openValues.size(), closeValues.size()));
        final float half = candleWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float x = xCoords.get(i), open = openCoords.get(i), close = closeCoords.get(i);
            if (Float.isNaN(open) || Float.isNaN(close) || Float.isNaN(highCoords.get(i)) || Float.isNaN(lowCoords.get(i))) continue;
            final double openValue = openValues.get(i), closeValue = closeValues.get(i);
            final IBrush2D brush = fillColors != null && i < fillColors.size()
                    ? fillPainter.getBrush(fillColors.get(i)) : fillPainter.getBrush(openValue, closeValue);
            final IPen2D pen = strokeColors != null && i < strokeColors.size()
                    ? strokePainter.getPen(strokeColors.get(i)) : strokePainter.getPen(openValue, closeValue);
            buffer.rect(x - half, open, x + half, close);
            buffer.flush(fillContext, brush, 4);
            candleOutline(third, x, half, open, highCoords.get(i), lowCoords.get(i), close);
            third.flush(strokeContext, pen, 4);
        }
    }

    @Override
    public void iterateCandlesticksAsLines(IDrawingContext drawingContext, IPen2D upPen, IPen2D downPen, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords,
                                           DoubleValues openValues, DoubleValues closeValues) {
        final int size = Math.min(size(xCoords, highCoords, lowCoords), Math.min(openValues.size(), closeValues.size()));
        for (int i = 0; i < size; i++) {
            final float high = highCoords.get(i), low = lowCoords.get(i);
            if (Float.isNaN(high) || Float.isNaN(low)) continue;
            (closeValues.get(i) > openValues.get(i) ? buffer : second).segment(xCoords.get(i), high, xCoords.get(i), low);
        }
        buffer.flush(drawingContext, upPen, 4);
        second.flush(drawingContext, downPen, 4);
    }

    @Override
    public void iterateCandlesticksAsLines(IDrawingContext drawingContext, CandlestickStrokePainter strokePainter, FloatValues xCoords, FloatValues highCoords,
                                           FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final int size = Math.min(size(xCoords, highCoords, lowCoords), Math.min(openValues.size(), closeValues.size()));
        for (int i = 0; i < size; i++) {
            final float high = highCoords.get(i), low = lowCoords.get(i);
            if (Float.isNaN(high) || Float.isNaN(low)) continue;
            final IPen2D pen = colors != null && i < colors.size()
                    ? strokePainter.getPen(colors.get(i)) : strokePainter.getPen(openValues.get(i), closeValues.get(i));
            buffer.segment(xCoords.get(i), high, xCoords.get(i), low);
            buffer.flush(drawingContext, pen, 4);
        }
    }

    private static void ohlcBar(Buffer lines, float x, float half, float open, float high, float low, float close) {
        lines.segment(x, high, x, low);
        lines.segment(x - half, open, x, open);
        lines.segment(x, close, x + half, close);
    }

    @Override
    public void iterateOhlc(IDrawingContext drawingContext, IPen2D upPen, IPen2D downPen,
                            FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                            DoubleValues openValues, DoubleValues closeValues, float barWidth) {
        final int size = Math.min(size(xCoords, openCoords, highCoords, lowCoords, closeCoords), Math.min(openValues.size(), closeValues.size()));
        final float half = barWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float open = openCoords.get(i), high = highCoords.get(i), low = lowCoords.get(i), close = closeCoords.get(i);
            if (Float.isNaN(open) || Float.isNaN(high) || Float.isNaN(low) || Float.isNaN(close)) continue;
            ohlcBar(closeValues.get(i) > openValues.get(i) ? buffer : second, xCoords.get(i), half, open, high, low, close);
        }
        buffer.flush(drawingContext, upPen, 4);
        second.flush(drawingContext, downPen, 4);
    }

    @Override
    public void iterateOhlc(IDrawingContext drawingContext, CandlestickStrokePainter strokePainter,
                            FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords,
                            DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider, float barWidth) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final int size = Math.min(size(xCoords, openCoords, highCoords, lowCoords, closeCoords), Math.min(openValues.size(), closeValues.size()));
        final float half = barWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float open = openCoords.get(i), high = highCoords.get(i), low = lowCoords.get(i), close = closeCoords.get(i);
            if (Float.isNaN(open) || Float.isNaN(high) || Float.isNaN(low) || Float.isNaN(close)) continue;
            final IPen2D pen = colors != null && i < colors.size()
                    ? strokePainter.getPen(colors.get(i)) : strokePainter.getPen(openValues.get(i), closeValues.get(i));
            ohlcBar(buffer, xCoords.get(i), half, open, high, low, close);
            buffer.flush(drawingContext, pen, 4);
        }
    }

    // ---- error bars

    @Override
    public void iterateErrorBars(IDrawingContext drawingContext, IPen2D lowPen, IPen2D highPen, FloatValues xCoords, FloatValues yCoords,
                                 FloatValues highCoords, FloatValues lowCoords, boolean isHorizontal, boolean drawHigh, boolean drawLow, float capWidth) {
        final int size = size(xCoords, yCoords, highCoords, lowCoords);
        final float half = capWidth / 2f;
        for (int i = 0; i < size; i++) {
            final float x = xCoords.get(i), y = yCoords.get(i), high = highCoords.get(i), low = lowCoords.get(i);
            if (Float.isNaN(x) || Float.isNaN(y)) continue;
            if (isHorizontal) {
                if (drawHigh && !Float.isNaN(high)) {
                    buffer.segment(x, y, high, y);
                    buffer.segment(high, y - half, high, y + half);
                }
                if (drawLow && !Float.isNaN(low)) {
                    second.segment(x, y, low, y);
                    second.segment(low, y - half, low, y + half);
                }
            } else {
                if (drawHigh && !Float.isNaN(high)) {
                    buffer.segment(x, y, x, high);
                    buffer.segment(x - half, high, x + half, high);
                }
                if (drawLow && !Float.isNaN(low)) {
                    second.segment(x, y, x, low);
                    second.segment(x - half, low, x + half, low);
                }
            }
        }
        buffer.flush(drawingContext, highPen, 4);
        second.flush(drawingContext, lowPen, 4);
    }

    // ---- points and bubbles

    @Override
    public void iteratePoints(IDrawingContext drawingContext, PointMarkerDrawer drawer, FloatValues xCoords, FloatValues yCoords) {
        final int size = size(xCoords, yCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i);
            if (Float.isNaN(y)) continue;
            buffer.point(xCoords.get(i), y);
        }
        buffer.flush(drawingContext, drawer, 2);
    }

    @Override
    public void iteratePoints(IDrawingContext drawingContext, PalettePointMarkerDrawer drawers, FloatValues xCoords, FloatValues yCoords,
                              IPointMarkerPaletteProvider paletteProvider) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getPointMarkerColors() : null;
        final int size = size(xCoords, yCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i);
            if (Float.isNaN(y)) continue;
            buffer.point(xCoords.get(i), y);
            final PointMarkerDrawer drawer = colors != null && i < colors.size() ? drawers.getDrawer(colors.get(i)) : drawers.getDefaultDrawer();
            buffer.flush(drawingContext, drawer, 2);
        }
    }

    @Override
    public void iterateBubbles(IDrawingContext drawingContext, BubbleTextureColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, FloatValues zCoords) {
        final int size = size(xCoords, yCoords, zCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i);
            final float half = zCoords.get(i) / 2f;
            if (Float.isNaN(y) || Float.isNaN(half)) continue;
            buffer.rect(xCoords.get(i) - half, y - half, xCoords.get(i) + half, y + half);
        }
        buffer.flush(drawingContext, colorProvider, 4);
    }

    @Override
    public void iterateBubbles(IDrawingContext drawingContext, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, FloatValues zCoords,
                               IFillPaletteProvider paletteProvider) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getFillColors() : null;
        final int size = size(xCoords, yCoords, zCoords);
        for (int i = 0; i < size; i++) {
            final float y = yCoords.get(i);
            final float half = zCoords.get(i) / 2f;
            if (Float.isNaN(y) || Float.isNaN(half)) continue;
            buffer.rect(xCoords.get(i) - half, y - half, xCoords.get(i) + half, y + half);
            final IPathColor pathColor = colors != null && i < colors.size() ? colorProvider.getPathColor(colors.get(i))
                    : colorProvider instanceof BubbleDynamicColorProvider ? ((BubbleDynamicColorProvider) colorProvider).getDefaultProvider() : null;
            buffer.flush(drawingContext, pathColor, 4);
        }
    }
}
