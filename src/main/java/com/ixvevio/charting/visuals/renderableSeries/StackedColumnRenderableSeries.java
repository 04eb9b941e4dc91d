/*
 * Draws one layer of a stacked column chart, using its own yCoords together with
 * prevSeriesYCoords, fill and stroke styles, and an optional palette. Through its
 * IStackedColumnRenderableSeries methods, callers that stack series can check whether a rebuild is
 * needed, set the shared column pixel width and move X centres. All of these act on the current
 * render pass data. A visibility listener sets a flag that forces one rebuild after the series is
 * shown or hidden. internalDraw draws filled rectangles when columns are wider than one pixel and
 * stroke-only lines otherwise.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestStackedColumnPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class StackedColumnRenderableSeries extends BaseColumnRenderableSeries implements IStackedColumnRenderableSeries {
    /**
     * Volatile so the write from the visibility listener is seen by the thread running the update
     * check. It is set on each visibility change, OR'ed into the update check and cleared once the
     * render pass data is rebuilt.
     */
    private volatile boolean visibilityChanged;

    public StackedColumnRenderableSeries() {
        this(new StackedColumnRenderPassData(), new StackedColumnHitProvider(), new NearestStackedColumnPointProvider());
    }

    protected StackedColumnRenderableSeries(final StackedColumnRenderPassData renderPassData, final IHitProvider hitProvider,
                                            final INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);

        // A visibility change only raises the flag; the rebuild itself happens on the next update
        // pass.
        addIsVisibleChangeListener(new RenderableSeriesChangeListener() {
            @Override
            public void onRenderableSeriesChanged(final IRenderableSeriesCore renderableSeries) {
                visibilityChanged = true;
            }
        });
    }

    @Override
    public IDataSeries getFirstDataSeries() {
        // A single series counts as its own first member, so both "first" accessors return this
        // series' own data.
        return getDataSeries();
    }

    @Override
    public ISeriesRenderPassData getFirstRenderPassData() {
        return getCurrentRenderPassData();
    }

    @Override
    public final boolean hasValidRenderPassData() {
        // Checks the current render pass data, not the one later handed to internalDraw.
        return getCurrentRenderPassData().isValid();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext,
                                IAssetManager2D assetManager,
                                ISeriesRenderPassData renderPassData) {
        final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        final StackedColumnRenderPassData stackedRenderPassData = (StackedColumnRenderPassData) renderPassData;

        // beginDraw runs on every call and is matched by the single endDraw at the end, so each
        // branch below, including those that draw nothing, still closes the batch.
        drawingManager.beginDraw(renderContext, renderPassData);

        // The width is the value set through updateColumnPixelWidth. The strict > 1 sends a column
        // of exactly 1 pixel down the line path.
        if (stackedRenderPassData.columnPixelWidth > 1) {
            float opacity = getOpacity();
            if (opacity != 0f) {
                final PenStyle strokeStyle = getStrokeStyle();
                final BrushStyle fillBrushStyle = getFillBrushStyle();

                // Both styles must be non-null even though only one needs to be visible, because
                // both are turned into a pen and a brush below.
                if (strokeStyle != null && fillBrushStyle != null &&
                        (strokeStyle.isVisible() || fillBrushStyle.isVisible())) {
                    final float strokeThickness = strokeStyle.thickness;
                    // Stroke thickness is taken off the pixel width: a 12 px column with a 2 px
                    // stroke is passed as 10 px wide.
                    final float width = stackedRenderPassData.columnPixelWidth - strokeThickness;

                    final IPen2D strokePen = assetManager.createPen(strokeStyle, opacity);
                    final IBrush2D fillBrush = assetManager.createBrush(fillBrushStyle,
                            getFillBrushMappingMode(), opacity);

                    final IDrawingContext strokeDc = DrawingContextProvider.columnStrokeContext();
                    final IDrawingContext fillDc = DrawingContextProvider.columnFillContext();

                    final IPaletteProvider paletteProvider = getPaletteProvider();
                    // Any non-null palette takes this path. The provider is viewed as both a
                    // stroke and a fill palette through Guard.as, and pen and brush are wrapped so
                    // the manager can use palette colours.
                    if (paletteProvider != null) {
                        final IStrokePaletteProvider strokePaletteProvider =
                                Guard.as(paletteProvider, IStrokePaletteProvider.class);

                        final IFillPaletteProvider fillPaletteProvider =
                                Guard.as(paletteProvider, IFillPaletteProvider.class);

                        drawingManager.iterateStackedColumns(
                                fillDc,
                                new FillPaletteBrushProvider(assetManager, fillBrush),
                                strokeDc,
                                new PalettePenWrapper(assetManager, strokePen),
                                stackedRenderPassData.xCoords,
                                stackedRenderPassData.yCoords,
                                stackedRenderPassData.prevSeriesYCoords,
                                strokePaletteProvider,
                                fillPaletteProvider,
                                width);
                    } else {
                        drawingManager.iterateStackedColumns(
                                fillDc,
                                fillBrush,
                                strokeDc,
                                strokePen,
                                stackedRenderPassData.xCoords,
                                stackedRenderPassData.yCoords,
                                stackedRenderPassData.prevSeriesYCoords,
                                width);
                    }
                }
            }
        } else {
            // Columns of 1 pixel or narrower are drawn as lines with the stroke only
            float opacity = getOpacity();
            // Same opacity and visibility rule as the wide path, but only the stroke style is
            // needed because no fill is drawn.
            if (opacity != 0f) {
                final PenStyle strokeStyle = getStrokeStyle();
                if (strokeStyle != null && strokeStyle.isVisible()) {
                    final IPen2D strokePen = assetManager.createPen(strokeStyle, opacity);
                    // The line path uses getLineContext, while the wide path uses the column
                    // stroke and fill contexts.
                    final IDrawingContext strokeDc = DrawingContextProvider.getLineContext();

                    final IPaletteProvider paletteProvider = getPaletteProvider();
                    if (paletteProvider != null) {
                        final IStrokePaletteProvider strokePaletteProvider =
                                Guard.as(paletteProvider, IStrokePaletteProvider.class);

                        drawingManager.iterateStackedColumnsAsLines(
                                strokeDc,
                                new PalettePenWrapper(assetManager, strokePen),
                                stackedRenderPassData.xCoords,
                                stackedRenderPassData.yCoords,
                                stackedRenderPassData.prevSeriesYCoords,
                                strokePaletteProvider);
                    } else {
                        drawingManager.iterateStackedColumnsAsLines(
                                strokeDc,
                                strokePen,
                                stackedRenderPassData.xCoords,
                                stackedRenderPassData.yCoords,
                                stackedRenderPassData.prevSeriesYCoords);
                    }
                }
            }
        }

        // Reached on every path, even when opacity is zero or styles are missing, closing the
        // batch opened before the width check.
        drawingManager.endDraw();
    }

    @Override
    protected void internalUpdateRenderPassData(final ISeriesRenderPassData toUpdate,
                                                final IDataSeries<?, ?> currentDataSeries,
                                                final ResamplingMode resamplingMode,
                                                final IPointResamplerFactory resamplerFactory) throws Exception {
        // The base class fills the coordinates first. The stroke thickness is then stored on the
        // StackedSeriesRenderPassData view of the same object. getStrokeStyle() must be non-null
        // here, as its thickness is read without a check.
        super.internalUpdateRenderPassData(toUpdate, 
                currentDataSeries, resamplingMode, resamplerFactory);

        final StackedSeriesRenderPassData stackedRenderPassData = (StackedSeriesRenderPassData) toUpdate;
        stackedRenderPassData.strokeThickness = getStrokeStyle().thickness;

        // Cleared only after a rebuild, so each visibility change forces exactly one rebuild.
        visibilityChanged = false;
    }

    @Override
    protected boolean isUpdateOfRenderPassDataRequired(final ICoordinateCalculator xCoordinateCalculator,
                                                       final ICoordinateCalculator yCoordinateCalculator,
                                                       final Size canvasSize) {
        // Either reason is enough: the base conditions, which take the calculators and canvas
        // size, or a pending visibility change.
        return super.isUpdateOfRenderPassDataRequired(xCoordinateCalculator,
                yCoordinateCalculator, canvasSize) || visibilityChanged;
    }

    @Override
    public boolean isUpdateOfStackedRenderPassDataRequired(final ICoordinateCalculator xCoordinateCalculator,
                                                           final ICoordinateCalculator yCoordinateCalculator,
                                                           final Size canvasSize) {
        // Public entry point with the same rule as the protected check, so stacking callers also
        // see the pending visibility flag.
        return isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, canvasSize);
    }

    /**
     * Moves each column's X to the centre of its slot among the columns drawn at that point.
     * counters[i] is the number of columns in the group and indexes[i] is this column's slot. The
     * current xCoords array is overwritten in place, so both int arrays need at least
     * xCoords.size() entries.
     */
    @Override
    public final void shiftColumnCenters(final int[] counters,
                                         final int[] indexes,
                                         final float columnPixelWidth,
                                         final float columnPixelSpacing) {
        final StackedColumnRenderPassData stackedRenderPassData =
                (StackedColumnRenderPassData) getCurrentRenderPassData();

        final FloatValues xCoords = stackedRenderPassData.xCoords;
        final int size = xCoords.size();
        final float[] items = xCoords.getItemsArray();

        for (int i = 0; i < size; i++) {
            final double currentXCoord = items[i];
            final int index = indexes[i];
            final int count = counters[i];

            // The group's left edge is x - count*w/2 - (count-1)*s/2. Slot index then adds
            // index*(s+w), and w/2 reaches its centre. Example: x=100, w=10, s=2, count=3 gives a
            // left edge of 83, so slots 0, 1 and 2 land at 88, 100 and 112, symmetric about 100.
            // With count=1 and index=0 the X is unchanged.
            items[i] = (float) (currentXCoord - count * columnPixelWidth / 2f - (count - 1) * columnPixelSpacing / 2f
                    + index * (columnPixelSpacing + columnPixelWidth) + columnPixelWidth * 0.5);
        }
    }

    @Override
    public void updateColumnPixelWidth(final float newWidth) {
        final StackedColumnRenderPassData stackedColumnRenderPassData =
                (StackedColumnRenderPassData) getCurrentRenderPassData();

        // Stored on the current render pass data only. internalDraw reads it to choose between
        // rectangles and lines and to size each column.
        stackedColumnRenderPassData.columnPixelWidth = newWidth;
    }
}
