/*
 * Draws an axis's grid lines and alternate bands across the series area. onLayout turns the axis's
 * major and minor tick coordinates into line segments and band rectangles, kept in three float
 * lists reused between passes; onDraw then only queues three drawables on the render operation
 * layers, so bands, minor lines and major lines are drawn in the layers' order. The drawables read
 * the axis's flags and styles when they run, so hiding a part or restyling it needs no new layout.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Draws the grid lines of an axis across the series area at its major and minor ticks, and bands
 * between every other pair of major ticks.
 */
public class DefaultGridLinesRenderer extends AxisProviderBase<IAxis> implements IAxisGridLinesRenderer {
    /**
     * Four floats per segment, x1, y1, x2, y2, the form drawLines takes.
     */
    private final FloatValues majorLines = new FloatValues();
    private final FloatValues minorLines = new FloatValues();
    // left, top, right, bottom of each band
    private final FloatValues bands = new FloatValues();

    private final IDrawable drawBands = new IDrawable() {
        @Override
        public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            final IAxis axis = DefaultGridLinesRenderer.this.axis;
            // Bands are drawn only when the axis asks for them and has a visible style.
            if (axis == null || !axis.getDrawMajorBands()) {
                return;
            }

            final BrushStyle style = axis.getAxisBandsStyle();
            final int count = bands.size();
            if (style == null || !style.isVisible() || count == 0) {
                return;
            }

            // A brush is made from the style on every draw, so a style change shows at once.
            final IBrush2D brush = assetManager.createBrush(style);
            final float[] items = bands.getItemsArray();
            for (int i = 0; i < count; i += 4) {
                // Bands are stored as edges and turned into x, y, width, height here; e.g. 100, 0,
                // 150, 300 fills a 50 by 300 rectangle at 100, 0.
                renderContext.fillRect(items[i], items[i + 1], items[i + 2] - items[i], items[i + 3] - items[i + 1], brush);
            }
        }
    };

    /**
     * Minor and major lines share drawLines and differ only in their flag, list and pen style.
     */
    private final IDrawable drawMinorLines = new IDrawable() {
        @Override
        public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            final IAxis axis = DefaultGridLinesRenderer.this.axis;
            if (axis != null && axis.getDrawMinorGridLines()) {
                drawLines(renderContext, assetManager, minorLines, axis.getMinorGridLineStyle());
            }
        }
    };

    private final IDrawable drawMajorLines = new IDrawable() {
        @Override
        public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            final IAxis axis = DefaultGridLinesRenderer.this.axis;
            if (axis != null && axis.getDrawMajorGridLines()) {
                drawLines(renderContext, assetManager, majorLines, axis.getMajorGridLineStyle());
            }
        }
    };

    public DefaultGridLinesRenderer() {
        super(IAxis.class);
    }

    private static void drawLines(IRenderContext2D renderContext, IAssetManager2D assetManager, FloatValues lines, PenStyle style) {
        // A null or hidden style, or no lines, draws nothing; the count passed is the number of
        // floats, four per segment.
        if (style != null && style.isVisible() && lines.size() > 0) {
            renderContext.drawLines(lines.getItemsArray(), 0, lines.size(), assetManager.createPen(style));
        }
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, int width, int height) {
        // The lists are cleared first, so a pass without an axis draws nothing from the last
        // layout.
        majorLines.clear();
        minorLines.clear();
        bands.clear();

        final IAxis axis = this.axis;
        if (axis == null) {
            return;
        }

        // Uses the tick coordinates computed for this pass; width and height are the series area
        // in pixels.
        final TickCoordinates tickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates();
        final boolean isHorizontal = axis.isHorizontalAxis();

        addLines(majorLines, tickCoordinates.getMajorTickCoordinates(), isHorizontal, width, height);
        addLines(minorLines, tickCoordinates.getMinorTickCoordinates(), isHorizontal, width, height);

        final ITickProvider tickProvider = axis.getTickProvider();
        // With no tick provider the first major tick is taken as even, so bands start at the first
        // tick.
        final boolean isFirstEven = tickProvider == null || tickProvider.getTicks().isFirstMajorTickEven();
        addBands(tickCoordinates.getMajorTickCoordinates(), isFirstEven, isHorizontal, width, height);
    }

    /**
     * Adds one line across the area per coordinate: vertical lines for a horizontal axis,
     * horizontal lines for a vertical one.
     */
    private static void addLines(FloatValues lines, FloatValues coordinates, boolean isHorizontal, int width, int height) {
        final float[] items = coordinates.getItemsArray();
        for (int i = 0, size = coordinates.size(); i < size; i++) {
            final float c = items[i];
            // Example: a horizontal axis with a tick at 40 in an area 300 high adds the segment
            // from 40, 0 to 40, 300.
            if (isHorizontal) {
                lines.add(c);
                lines.add(0);
                lines.add(c);
                lines.add(height);
            } else {
                lines.add(0);
                lines.add(c);
                lines.add(width);
                lines.add(c);
            }
        }
    }

    /**
     * Adds a band from each even major tick to the next one; the band before the first tick is
     * drawn when the first tick is odd.
     */
    private void addBands(FloatValues coordinates, boolean isFirstEven, boolean isHorizontal, int width, int height) {
        final int size = coordinates.size();
        // With no ticks there are no bands, and the reads of the first and last tick below stay in
        // range.
        if (size == 0) {
            return;
        }

        final float[] items = coordinates.getItemsArray();
        final float areaEnd = isHorizontal ? width : height;
        final float first = items[0];
        final float last = items[size - 1];
        // The coordinates may run downwards (vertical axes) or be flipped; the band past the last
        // tick runs to the area edge beyond it.
        final float beyondLast = size > 1 && last < items[size - 2] ? 0 : areaEnd;
        // Example: vertical ticks at 250, 150, 50 in an area 300 high run downwards, so the band
        // past the last tick ends at 0 and the one before the first starts at 300; a single tick
        // uses areaEnd and 0.
        final float beforeFirst = size > 1 && first > items[1] ? areaEnd : 0;

        // Starting at -1 pairs the area edge with the first tick when that tick is odd. Example
        // with 5 ticks: first even gives bands 0-1, 2-3 and 4 to the edge; first odd gives edge-0,
        // 1-2 and 3-4.
        int start = isFirstEven ? 0 : -1;
        for (int i = start; i < size; i += 2) {
            final float from = i < 0 ? beforeFirst : items[i];
            final float to = i + 1 < size ? items[i + 1] : beyondLast;
            // Ordering the ends keeps each band's left before its right and top above its bottom
            // whichever way the ticks run.
            addBand(Math.min(from, to), Math.max(from, to), isHorizontal, width, height);
        }
    }

    private void addBand(float from, float to, boolean isHorizontal, int width, int height) {
        // A horizontal axis gives a full-height vertical strip, a vertical axis a full-width
        // horizontal one.
        if (isHorizontal) {
            bands.add(from);
            bands.add(0);
            bands.add(to);
            bands.add(height);
        } else {
            bands.add(0);
            bands.add(from);
            bands.add(width);
            bands.add(to);
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers operationLayers) {
        // Only queues the drawables; they run when the layers are drawn and read the lists filled
        // in onLayout.
        operationLayers.add(RenderOperationLayers.AXIS_BANDS, drawBands);
        operationLayers.add(RenderOperationLayers.MINOR_GRID_LINES, drawMinorLines);
        operationLayers.add(RenderOperationLayers.MAJOR_GRID_LINES, drawMajorLines);
    }

    @Override
    public void onRenderSurfaceChanged() {
        // Pens and brushes are made from the styles on every draw; nothing is cached.
    }
}
