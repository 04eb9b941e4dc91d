/*
 * The base of every series: it holds the data adapter, the style, the visibility flags and the
 * collaborators that init takes from a context, and it rebuilds its points when asked. A data
 * change marks the renderer dirty and tells the chart. needsUpdate also catches axis mapping
 * changes through a summed version number. update runs the validator, the updater and the range
 * updater in that order, then marks the renderer clean. init must run before update, since update
 * calls the collaborators that init sets.
 */
package com.rentavan.charts;

import java.util.Collection;

/**
 * A set of data drawn on a chart. Its {@link DataAdapter} holds the user's values; an update
 * turns them, through the collaborators of its {@link SeriesContext}, into internal points: the
 * updater filters the data, the processors make the points with the point factory (the point
 * writer recording their values), the post-update callback builds what the renderer draws, and
 * the range updater measures the ranges.
 *
 * @param <T> the type of the series' style
 */
public abstract class Series<T extends SeriesStyle> {

    public enum Orientation {
        /** The x axis runs across, values go up. */
        HORIZONTAL,
        /** The x axis runs up, values go across. */
        VERTICAL
    }

    DataAdapter<?, ?> dataAdapter;
    /**
     * Null means the series has no axes and is not drawable.
     */
    ChartView chartView;
    final T style;
    boolean hidden;
    boolean crosshairEnabled;
    boolean selected;
    Orientation orientation = Orientation.HORIZONTAL;
    final PointContext pointContext = new PointContext();

    SeriesRenderer<?> renderer;
    SeriesUpdateCallback dataValidator;
    DataPointFactory pointFactory;
    PointAddedCallback pointAddedCallback;
    DataPointFilter pointFilter;
    Collection<DataPointsProcessor> processors;
    InternalDataSeriesUpdater seriesUpdater;
    InternalDataSeriesUpdater.PreUpdateCallback preUpdateCallback;
    InternalDataSeriesUpdater.PostUpdateCallback postUpdateCallback;
    SeriesRangeUpdater rangeUpdater;

    /** The sum of the axes' mapping versions when the points were last built. */
    private int builtMappingVersion = -1;

    Series(T style) {
        this.style = style;
    }

    /**
     * Takes the collaborators of the context.
     */
    void init(SeriesContext context) {
        // The getter names differ from the fields they fill: the selection callback becomes
        // dataValidator, the decorator becomes rangeUpdater and the listeners become processors.
        renderer = context.getRenderer();
        dataValidator = context.getSelectionCallback();
        preUpdateCallback = context.getPreUpdateCallback();
        postUpdateCallback = context.getPostUpdateCallback();
        pointAddedCallback = context.getPointAddedCallback();
        pointFactory = context.getPointFactory();
        pointFilter = context.getPointFilter();
        rangeUpdater = context.getDecorator();
        seriesUpdater = context.getSeriesUpdater();
        processors = context.getListeners();
    }

    public void setDataAdapter(DataAdapter<?, ?> adapter) {
        // The old adapter is told to drop this series before the new one is watched.
        if (dataAdapter != null) {
            dataAdapter.removeObserver(this);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.addObserver(this);
        }
        // Runs for a null adapter too, so the series is marked for a rebuild, and update later
        // empties its points.
        onDataChanged();
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    public T getStyle() {
        return style;
    }

    /**
     * This chart draws data changes at once, without animation: nothing to switch.
     */
    public void enableAnimation(boolean enable) {
    }

    /**
     * A hidden series is not drawn, is not tracked by the crosshair and leaves the data ranges of
     * its axes.
     */
    public void setHidden(boolean hidden) {
        // Asks only for a redraw; the points are not marked for a rebuild.
        this.hidden = hidden;
        if (chartView != null) {
            chartView.redrawChart();
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Whether a long touch on the chart shows the crosshair on this series.
     */
    public void setCrosshairEnabled(boolean enabled) {
        this.crosshairEnabled = enabled;
    }

    Axis<?, ?> getXAxis() {
        return chartView == null ? null : chartView.getXAxisForSeries(this);
    }

    Axis<?, ?> getYAxis() {
        return chartView == null ? null : chartView.getYAxisForSeries(this);
    }

    /**
     * The series' data changed: its points must be rebuilt and its chart redrawn.
     */
    void onDataChanged() {
        // The renderer is null before init, so a change at that point reaches only the chart.
        if (renderer != null) {
            renderer.markDirty();
        }
        if (chartView != null) {
            chartView.onSeriesDataChanged(this);
        }
    }

    /**
     * Whether the points must be rebuilt: after a data change, or when an axis maps values anew.
     */
    boolean needsUpdate() {
        // Needs init to have set the renderer. The built version starts at -1 and changes only
        // when an update runs with both axes, so until then this returns true.
        return renderer.isDirty() || builtMappingVersion != mappingVersion();
    }

    private int mappingVersion() {
        Axis<?, ?> xAxis = getXAxis();
        Axis<?, ?> yAxis = getYAxis();
        // A version bump on either axis changes the sum; a missing axis counts as 0.
        return (xAxis == null ? 0 : xAxis.mappingVersion) + (yAxis == null ? 0 : yAxis.mappingVersion);
    }

    /**
     * Rebuilds the internal points from the adapter. Without an adapter or axes the series has no
     * points.
     */
    void update() {
        // Without data or either axis, the points are emptied and the renderer stays dirty, so
        // needsUpdate keeps returning true.
        if (dataAdapter == null || getXAxis() == null || getYAxis() == null) {
            pointContext.reset();
            pointContext.setSize(0);
            return;
        }
        // The validator runs before the points are made, and the range updater after, so it
        // measures the new points.
        dataValidator.onUpdate(this);
        seriesUpdater.update(this, preUpdateCallback, postUpdateCallback);
        rangeUpdater.update(this);
        // Overwrites each point's internal x and y with its display x and y after the range
        // update, so the ranges were measured before this copy.
        for (InternalDataPoint point : pointContext.dataPoints) {
            point.internalX = point.displayX;
            point.internalY = point.displayY;
        }
        // Converting may fix an axis' origin, so the version is read after the build.
        builtMappingVersion = mappingVersion();
        // Marked clean last, so a failure part-way through leaves the series due for another
        // update.
        renderer.markClean();
    }

    /**
     * Whether the series has points to draw.
     */
    boolean isDrawable() {
        // A series with no chart or no points is skipped even when it is not hidden.
        return !hidden && chartView != null && pointContext.dataPoints.length > 0;
    }
}
