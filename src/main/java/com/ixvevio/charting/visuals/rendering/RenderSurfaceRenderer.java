/*
 * Turns each frame request into a chart update followed by layered drawing. onDraw holds the
 * surface read lock and creates a fresh RenderPassState, and performRender first checks that the
 * render surface, both axis collections, the viewport manager and the layout manager are present;
 * only the first missing one is reported. performUpdate then auto-ranges and validates the axes
 * while series data is read-locked, lays out the chart, and under axis-parameter read locks
 * updates axis cores, series render-pass data and annotations. Only if that returns true do axes
 * and series get update() and drawChart run. Errors and warnings go to the shared state, and
 * exceptions go to the debug logger.
 */
package com.ixvevio.charting.visuals.rendering;

import android.graphics.Rect;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.viewportManagers.IViewportManagerBase;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.AnnotationSurfaceEnum;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RegionRenderContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Renders one chart frame: validates the surface, updates axes, series and annotations under their
 * read locks, then draws in a fixed layer order while firing onIxveVioRendered with stages 0 to
 * 3.
 */
public final class RenderSurfaceRenderer implements IRenderSurfaceRenderer {

    /**
     * Shared by every render pass because it holds no state; checkRenderable uses it on both X and
     * Y axes.
     */
    private static final Predicate<IAxis> validRangePredicate = new Predicate<IAxis>() {
        @Override
        public boolean select(IAxis item) {
            return item.hasValidVisibleRange();
        }
    };

    /**
     * Used by checkRenderable to test whether every series has a data series assigned.
     */
    private static final Predicate<IRenderableSeries> hasDataSeriesPredicate = new Predicate<IRenderableSeries>() {
        @Override
        public boolean select(IRenderableSeries item) {
            return item.hasDataSeries();
        }
    };

    /**
     * Source of the lock, axes, series, annotations, managers and the onIxveVioRendered callbacks;
     * fixed at construction.
     */
    private final IIxveVioSurface surface;

    /**
     * Stays false until onSurfaceAttached runs. It is copied into each RenderPassState and decides
     * whether a background cache exists and whether below-chart annotations raise an error.
     */
    private boolean transparencySupported;

    /**
     * Non-null only while attached to a surface without transparency; drawChart draws it between
     * callback stages 0 and 1.
     */
    private SurfaceBackgroundCache background;
    /**
     * Reused each frame for the four border segments: 4 segments × 2 points × 2 coordinates = 16
     * floats.
     */
    private final float[] borderVertices = new float[16];

    /**
     * Reused wrapper that confines drawing to the series area between onBeginDrawing and
     * onEndDrawing in drawChart.
     */
    private final RegionRenderContextWrapper regionContext = new RegionRenderContextWrapper();

    /**
     * Receives work from axes during the series-area pass; drawn and disposed after all axes have
     * drawn, even if one throws.
     */
    private final RenderOperationLayers operationLayers = new RenderOperationLayers();

    /**
     * Scratch list that defers selected series within one frame; drawChart clears it in a finally
     * so nothing carries over.
     */
    private final ArrayList<IRenderableSeries> selectedSeries = new ArrayList<IRenderableSeries>();

    public RenderSurfaceRenderer(IIxveVioSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onDraw(IRenderContext2D context, final IAssetManager2D assetManager) {
        // The read lock covers the whole pass, including closing the state, and is released in
        // finally even when rendering throws.
        Lock readLock = surface.getLock().readLock();
        readLock.lock();
        // Any exception from the pass or from closing the state is logged here and does not reach
        // the caller of onDraw.
        try (RenderPassState state = new RenderPassState(transparencySupported)) {
            performRender(context, assetManager, state);
        } catch (Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void onSurfaceAttached(IRenderSurface renderSurface) {
        // Saved in a field because onDraw builds each RenderPassState from it.
        transparencySupported = renderSurface.supportsTransparency();

        // surfaces without transparency need the view background drawn as a sprite
        background = transparencySupported ? null : new SurfaceBackgroundCache(surface);
    }

    @Override
    public void onSurfaceDetached(IRenderSurface renderSurface) {
        // With the cache cleared, drawChart draws no background sprite until the next attach
        // decides again.
        if(background != null) {
            background = null;
        }
    }

    @Override
    public void onSurfaceSizeChanged(int w, int h, int oldw, int oldh) {
        // render surface size changed, force layout
        surface.invalidateElement();
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, a null render
     * surface is the only error reported, even if the axis collections are also empty.
     */
    void performRender(IRenderContext2D context, final IAssetManager2D assetManager, RenderPassState state) {
        final IIxveVioSurface chartSurface = this.surface;
        final IRenderSurface renderSurface = chartSurface.getRenderSurface();
        final AxisCollection xAxes = chartSurface.getXAxes();
        final AxisCollection yAxes = chartSurface.getYAxes();
        final IViewportManager viewportManager = chartSurface.getViewportManager();
        final ILayoutManager layoutManager = chartSurface.getLayoutManager();

        boolean isReadyToRender = true;

        if (renderSurface == null) {
            state.addError("IxveVioSurface.RenderSurface is null. Please ensure either the default RenderSurface is set, or a custom one has been assigned to IxveVioSurface.RenderSurface");
            isReadyToRender = false;
        } else if (xAxes == null || yAxes == null) {
            state.addError("IxveVioSurface.XAxes or IxveVioSurface.YAxes property is null. Please ensure that the IxveVioSurface.XAxes and IxveVioSurface.YAxes properties have been set, e.g. check for binding errors if using MVVM");
            isReadyToRender = false;
        } else if (xAxes.isEmpty()) {
            state.addError("IxveVioSurface has no XAxes. Please ensure IxveVioSurface.XAxis is set, or IxveVioSurface.XAxes has at least one axis");
            isReadyToRender = false;
        } else if (yAxes.isEmpty()) {
            state.addError("IxveVioSurface has no YAxes. Please ensure IxveVioSurface.YAxis is set, or IxveVioSurface.YAxes has at least one axis");
            isReadyToRender = false;
        } else if (viewportManager == null) {
            state.addError("IxveVioSurface.ViewportManager is null. Please ensure either the default ViewportManager is set, or a custom one has been assigned to IxveVioSurface.ViewportManager");
            isReadyToRender = false;
        } else if (layoutManager == null) {
            state.addError("IxveVioSurface.LayoutManager is null. Please ensure either the default LayoutManager is set, or a custom one has been assigned to IxveVioSurface.LayoutManager");
            isReadyToRender = false;
        }

        if (isReadyToRender) {
            // Updates stay suspended while the surface is updated and drawn, and the handle is
            // closed on every exit. Exceptions are logged here, so onDraw still closes the state
            // normally.
            try (AutoCloseable ignored = surface.suspendUpdates()){
                // The full context size goes to layout, which returns the series viewport size
                // that is validated later.
                final boolean readyToDraw = performUpdate(surface, state, context.getViewportWidth(), context.getViewportHeight());

                if (readyToDraw) {
                    // These update() calls run only after performUpdate has released all its locks
                    // and returned true; axes go before series. Annotations were already updated
                    // inside performUpdate.
                    updateAll(surface.getXAxes(), assetManager, state);
                    updateAll(surface.getYAxes(), assetManager, state);
                    updateAll(surface.getRenderableSeries(), assetManager, state);

                    drawChart(context, assetManager);
                }
            } catch (Exception e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    /**
     * Draws in layers. Callback stage 0 comes first, then the background sprite, then stage 1.
     * Next comes the clipped series-area pass: area fill, the inner parts of the axes, the series
     * and the border. Stage 2 follows, then the axes on the full context, then stage 3.
     */
    private void drawChart(IRenderContext2D context, final IAssetManager2D assetManager) {
        surface.onIxveVioRendered(context, assetManager, 0);

        if (background != null) {
            background.drawBackground(context, assetManager);
        }

        surface.onIxveVioRendered(context, assetManager, 1);

        // This rectangle comes from the layout done in performUpdate. Inside regionContext,
        // coordinates are relative to it, so the fill and the border use 0..clientWidth and
        // 0..clientHeight.
        final Rect clientRect = surface.getRenderableSeriesArea().getLayoutRect();
        final RegionRenderContextWrapper regionContext = this.regionContext;
        regionContext.onBeginDrawing(context, clientRect, true);

        final int clientWidth = regionContext.getViewportWidth();
        final int clientHeight = regionContext.getViewportHeight();

        final BrushStyle areaBackgroundStyle = surface.getRenderableSeriesAreaFillStyle();

        // If the style is null or invisible, the area is not filled and whatever was drawn below
        // shows through.
        if (areaBackgroundStyle != null && areaBackgroundStyle.isVisible()) {
            final IBrush2D brushBackground = assetManager.createBrush(areaBackgroundStyle);
            regionContext.fillRect(0, 0, clientWidth, clientHeight, brushBackground);
        }

        // The finally draws and disposes the queued layer operations even when an axis's onDraw
        // throws.
        try {
            // draw axes first
            final AxisCollection xAxes = surface.getXAxes();
            for (int i = 0, k = xAxes.size(); i < k; i++) {
                final IAxis axis = xAxes.get(i);
                // This three-argument overload draws inside the clipped series area and may add
                // work to operationLayers, which is drawn once after all axes.
                axis.onDraw(regionContext, assetManager, operationLayers);
            }

            final AxisCollection yAxes = surface.getYAxes();
            for (int i = 0, k = yAxes.size(); i < k; i++) {
                final IAxis axis = yAxes.get(i);
                axis.onDraw(regionContext, assetManager, operationLayers);
            }
        } finally {
            operationLayers.onDraw(regionContext, assetManager);
            operationLayers.dispose();
        }

        final RenderableSeriesCollection renderableSeries = surface.getRenderableSeries();
        // Null entries are skipped. For series [A(selected), null, B, C], the draw order is B, C,
        // A.
        if (!ListUtil.isNullOrEmpty(renderableSeries)) {
            try {
                // selected series are drawn last so they stay on top
                for (int i = 0, k = renderableSeries.size(); i < k; i++) {
                    final IRenderableSeries rs = renderableSeries.get(i);
                    if (rs != null) {
                        if (rs.getIsSelected()) {
                            selectedSeries.add(rs);
                        } else {
                            rs.onDraw(regionContext, assetManager);
                        }
                    }
                }

                for (int i = 0, k = selectedSeries.size(); i < k; i++) {
                    selectedSeries.get(i).onDraw(regionContext, assetManager);
                }
            } finally {
                // Clearing in finally keeps the reused list empty even when a series' onDraw
                // throws.
                selectedSeries.clear();
            }
        }

        final PenStyle areaBorder = surface.getRenderableSeriesAreaBorderStyle();
        if (areaBorder != null && areaBorder.isVisible()) {
            final IPen2D pen = assetManager.createPen(areaBorder);

            // The border is inset by half the pen thickness so the whole stroke stays inside the
            // clip. For a 2px pen in a 100×50 area, the top line is at y=1, the bottom at y=49,
            // the left at x=1 and the right at x=99.
            final float penHalfThickness = pen.getThickness() / 2;
            final float[] v = borderVertices;
            final float w = clientWidth;
            final float h = clientHeight;

            // The segments are stored as (x1,y1,x2,y2): top and bottom span the full width, while
            // left and right run from halfThickness to h - halfThickness.
            v[0] = 0;
            v[1] = penHalfThickness;
            v[2] = w;
            v[3] = penHalfThickness;
            v[4] = 0;
            v[5] = h - penHalfThickness;
            v[6] = w;
            v[7] = h - penHalfThickness;
            v[8] = penHalfThickness;
            v[9] = penHalfThickness;
            v[10] = penHalfThickness;
            v[11] = h - penHalfThickness;
            v[12] = w - penHalfThickness;
            v[13] = penHalfThickness;
            v[14] = w - penHalfThickness;
            v[15] = h - penHalfThickness;

            regionContext.drawLines(v, 0, 16, pen);
        }

        // Ends the clipped pass, so stage 2 and the following axis drawing use the whole context.
        regionContext.onEndDrawing();

        surface.onIxveVioRendered(context, assetManager, 2);

        // draw axes after main chart
        final AxisCollection xAxes = surface.getXAxes();
        for (int i = 0, k = xAxes.size(); i < k; i++) {
            final IAxis axis = xAxes.get(i);
            // The two-argument overload draws on the unclipped full context, so axis parts outside
            // the series area appear on top of the chart.
            axis.onDraw(context, assetManager);
        }

        final AxisCollection yAxes = surface.getYAxes();
        for (int i = 0, k = yAxes.size(); i < k; i++) {
            final IAxis axis = yAxes.get(i);
            axis.onDraw(context, assetManager);
        }

        surface.onIxveVioRendered(context, assetManager, 3);
    }

    /**
     * Calls update in list order on each element. Unlike drawChart, it does not skip nulls, so a
     * null element throws into performRender's catch.
     */
    private static <T extends IUpdatable> void updateAll(List<? extends T> updatables, final IAssetManager2D assetManager, RenderPassState state) {
        for(int i = 0, k = updatables.size(); i < k; ++i) {
            T u = updatables.get(i);
            u.update(assetManager, state);
        }
    }

    /**
     * Only axis range validity decides the result. A missing or empty series collection, or series
     * without data, only adds warnings, so valid ranges with no series still draw empty axes. The
     * Y axes are tested only when all X axes pass, and either failure adds the same single error.
     */
    private static boolean checkRenderable(RenderableSeriesCollection renderableSeries, AxisCollection xAxes, AxisCollection yAxes, RenderPassState state) {
        boolean areAllXAxesValid = ListUtil.all(xAxes, validRangePredicate);
        boolean areAllYAxesValid = areAllXAxesValid && ListUtil.all(yAxes, validRangePredicate);

        boolean hasSeries = !ListUtil.isNullOrEmpty(renderableSeries);
        boolean areAllSeriesRenderable = hasSeries && ListUtil.all(renderableSeries, hasDataSeriesPredicate);

        boolean isRenderable = (areAllXAxesValid && areAllYAxesValid);

        if (!isRenderable) {
            state.addError("VisibleRange on one or more X or Y Axes is null, zero or undefined.");
        }

        // An empty or null collection also makes areAllSeriesRenderable false, so both warnings
        // are added in that case.
        if (!hasSeries) {
            state.addWarning("IxveVioSurface.RenderableSeries collection is null or empty. Please ensure that you have set some RenderableSeries with RenderableSeries.DataSeries assigned, or you have set Axis.VisibleRange for all axes in order to view a blank chart.");
        }

        if (!areAllSeriesRenderable) {
            state.addWarning("None of the IxveVioSurface.RenderableSeries has a DataSeries assigned");
        }

        return isRenderable;
    }

    /**
     * Read-locks the data series of each non-null series that has one, in collection order.
     * close() releases them all, so try-with-resources in performUpdate frees them on every exit,
     * including the early returns.
     */
    private static class SeriesReadLocks implements AutoCloseable {

        private final ArrayList<IReadWriteLock> locks;

        public SeriesReadLocks(RenderableSeriesCollection renderableSeries) {
            final int k = renderableSeries.size();
            locks = new ArrayList<>(k);

            for (int i = 0; i < k; ++i) {
                IRenderableSeries rs = renderableSeries.get(i);
                if(rs != null && rs.hasDataSeries()) {
                    IReadWriteLock lock = rs.getDataSeriesLock();
                    locks.add(lock);
                    lock.readLock();
                }
            }
        }

        @Override
        public void close() {
            for(int i = 0, k = locks.size(); i < k; ++i) {
                locks.get(i).readUnlock();
            }

            // After clearing, a repeated close unlocks nothing.
            locks.clear();
        }
    }

    /**
     * Read-locks the parameter lock of each non-null axis, X axes first and then Y axes, and
     * releases them all on close.
     */
    private static class AxisReadLocks implements AutoCloseable {

        private final ArrayList<IReadWriteLock> locks;

        private AxisReadLocks(AxisCollection xAxes, AxisCollection yAxes) {
            final int xc = xAxes.size();
            final int yc = yAxes.size();
            locks = new ArrayList<>(xc + yc);

            for (int i = 0; i < xc; i++) {
                IAxisCore axis = xAxes.get(i);
                if (axis != null) {
                    IReadWriteLock axisParamsLock = axis.getAxisParamsLock();
                    locks.add(axisParamsLock);
                    axisParamsLock.readLock();
                }
            }

            for (int i = 0; i < yc; i++) {
                IAxisCore axis = yAxes.get(i);
                if (axis != null) {
                    IReadWriteLock axisParamsLock = axis.getAxisParamsLock();
                    locks.add(axisParamsLock);
                    axisParamsLock.readLock();
                }
            }
        }

        @Override
        public void close() {
            for (int i = 0, k = locks.size(); i < k; ++i) {
                locks.get(i).readUnlock();
            }

            locks.clear();
        }
    }

    /**
     * The order of steps matters. Auto-ranging runs while series data is read-locked, and the
     * range check follows it. Axis viewport updates and layout come before updateCore, and the
     * viewport size is put on state first. The method returns false before any drawing when ranges
     * are invalid or the laid-out viewport is under 2×2.
     */
    static boolean performUpdate(IIxveVioSurface surface, RenderPassState state, int viewportWidth, int viewportHeight) {
        final RenderableSeriesCollection renderableSeries = surface.getRenderableSeries();
        final AxisCollection xAxes = surface.getXAxes();
        final AxisCollection yAxes = surface.getYAxes();
        final IViewportManagerBase viewportManager = surface.getViewportManager();
        final ILayoutManager layoutManager = surface.getLayoutManager();
        final AnnotationCollection annotations = surface.getAnnotations();

        try(SeriesReadLocks ignored1 = new SeriesReadLocks(renderableSeries)) {
            // update axes properties
            for (int i = 0, k = xAxes.size(); i < k; i++) {
                final IAxis axis = xAxes.get(i);
                // Every axis is auto-ranged before checkRenderable runs, so the check sees the
                // ranges as they stand after auto-ranging.
                viewportManager.tryPerformAutoRange(axis);
            }

            for (int i = 0, k = yAxes.size(); i < k; i++) {
                final IAxis axis = yAxes.get(i);
                viewportManager.tryPerformAutoRange(axis);
            }

            boolean isRenderable = checkRenderable(renderableSeries, xAxes, yAxes, state);

            if (!isRenderable) {
                return false;
            }

            for (int i = 0, k = xAxes.size(); i < k; i++) {
                final IAxis axis = xAxes.get(i);
                viewportManager.updateXAxis(axis);
            }

            for (int i = 0, k = yAxes.size(); i < k; i++) {
                final IAxis axis = yAxes.get(i);
                viewportManager.updateYAxis(axis);
            }

            // The returned size describes the series viewport and is validated before any axis
            // core update.
            final Size viewportSize = layoutManager.onLayoutChart(viewportWidth, viewportHeight);
            isRenderable = validateViewportSize(viewportSize, state);

            if (!isRenderable) {
                return false;
            }

            // The axis locks are nested inside the series locks: they are taken after layout and
            // released before the series locks.
            try(AxisReadLocks ignored2 = new AxisReadLocks(xAxes, yAxes)) {
                state.setViewportSize(viewportSize);

                // core axes property validation
                for(int i = 0, k = xAxes.size(); i < k; ++i) {
                    xAxes.get(i).updateCore(state);
                }

                for(int i = 0, k = yAxes.size(); i < k; ++i) {
                    yAxes.get(i).updateCore(state);
                }

                // render pass data validation
                updateSeriesRenderPassData(renderableSeries, xAxes, yAxes, state);
                updateAnnotations(annotations, xAxes, yAxes, state);
            }
        }

        return true;
    }

    private static void updateSeriesRenderPassData(RenderableSeriesCollection renderableSeries, AxisCollection xAxes, AxisCollection yAxes, RenderPassState state) {
        for (int i = 0, k = renderableSeries.size(); i < k; ++i) {
            final IRenderableSeries s = renderableSeries.get(i);
            // Each series finds its axes by id. If an axis is missing, only a warning naming the
            // series type and the id (printed as "null" when unset) is added, and that series gets
            // no render-pass data this frame while the loop continues.
            final String xAxisId = s.getXAxisId();
            final String yAxisId = s.getYAxisId();
            final IAxis xAxis = xAxes.getAxisById(xAxisId);
            final IAxis yAxis = yAxes.getAxisById(yAxisId);

            if (xAxis != null && yAxis != null) {
                s.updateRenderPassData(xAxis, yAxis, state);
            } else {
                if (xAxis == null) {
                    state.addWarning(String.format("Could not draw a renderable series of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.",
                            s.getClass().getSimpleName(), xAxisId == null ? "null" : xAxisId));
                }
                if (yAxis == null) {
                    state.addWarning(String.format("Could not draw a renderable series of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.",
                            s.getClass().getSimpleName(), yAxisId == null ? "null" : yAxisId));
                }
            }
        }
    }

    /**
     * Matches axes by id in the same way as updateSeriesRenderPassData. It also records whether
     * any annotation draws below the chart, and on a surface without transparency that adds one
     * error after the loop, however many annotations use it.
     */
    private static void updateAnnotations(AnnotationCollection annotations, AxisCollection xAxes, AxisCollection yAxes, RenderPassState state) {
        boolean hasAnnotationsBelowChart = false;

        for (int i = 0, k = annotations.size(); i < k; ++i) {
            IAnnotation annotation = annotations.get(i);

            String xAxisId = annotation.getXAxisId();
            String yAxisId = annotation.getYAxisId();

            IAxis xAxis = xAxes.getAxisById(xAxisId);
            IAxis yAxis = yAxes.getAxisById(yAxisId);

            if (xAxis != null && yAxis != null) {
                annotation.update(xAxis, yAxis);
            } else {
                if (xAxis == null) {
                    state.addWarning(String.format("Could not draw an annotation of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.",
                            annotation.getClass().getSimpleName(), xAxisId == null ? "null" : xAxisId));
                }
                if (yAxis == null) {
                    state.addWarning(String.format("Could not draw an annotation of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.",
                            annotation.getClass().getSimpleName(), yAxisId == null ? "null" : yAxisId));
                }
            }

            // This check runs for every annotation, including those whose axes were not found.
            hasAnnotationsBelowChart |= annotation.getAnnotationSurface() == AnnotationSurfaceEnum.BelowChart;
        }

        // The error is added to state but does not change performUpdate's return value, so drawing
        // still proceeds.
        if (hasAnnotationsBelowChart && !state.supportsTransparency) {
            state.addError("One of the annotations uses AnnotationSurfaceEnum.BelowChart which is not supported by RenderSurfaceGL." +
                    " To fix this please try to use AnnotationSurfaceEnum.AboveChart for all annotations" +
                    " or switch to RenderSurface or GLTextureView by calling setRenderSurface() on chart instance");
        }
    }

    private static boolean validateViewportSize(Size size, RenderPassState state) {
        // Both dimensions must be at least 2; for example, 1×500 or 0×0 fails.
        boolean isRenderable = size.width >= 2 && size.height >= 2;
        if (!isRenderable) {
            state.addError("IxveVioSurface Viewport Size is not valid (e.g. 0 sized)");
        }
        return isRenderable;
    }
}
