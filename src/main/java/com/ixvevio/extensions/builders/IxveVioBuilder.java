/*
 * One shared builder is made by init from a Context and its display metrics, and every new method
 * creates a fresh builder from it. Builders that make views get the context, while series, point
 * marker and font builders get only the display metrics. init has to run before instance, and a
 * later init replaces the shared builder.
 */
package com.ixvevio.extensions.builders;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.extensions.builders.base.FontStyleBuilder;

/**
 * The entry point of the fluent chart builders: axes, data series, renderable series, point
 * markers, fonts, modifier groups and annotations, created for the context given to init.
 */
public final class IxveVioBuilder {
    /**
     * Read and written only inside the synchronized static methods.
     */
    private static IxveVioBuilder instance;

    private final Context context;
    /**
     * Taken from the context at construction and passed to the size-aware builders.
     */
    private final DisplayMetrics displayMetrics;

    private IxveVioBuilder(Context context) {
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Makes the builder for this context the current one; a chart screen calls this before it
     * builds its charts.
     */
    public static synchronized void init(Context context) {
        // Replaces any earlier builder; builders already handed out keep the old context.
        instance = new IxveVioBuilder(context);
    }

    /**
     * The builder of the context last given to init.
     */
    public static synchronized IxveVioBuilder instance() {
        // Throws until init has been called once.
        if (instance == null) {
            throw new IllegalStateException("IxveVioBuilder.init(Context) has not been called");
        }
        return instance;
    }

    public AxisBuilder.NumericAxisBuilder newNumericAxis() {
        // Each call gives a new, separate builder.
        return new AxisBuilder.NumericAxisBuilder(context);
    }

    public AxisBuilder.CategoryDateAxisBuilder newCategoryDateAxis() {
        return new AxisBuilder.CategoryDateAxisBuilder(context);
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> DataSeriesBuilder.XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        // Data series builders need neither the context nor the display metrics.
        return new DataSeriesBuilder.XyDataSeriesBuilder<>(xType, yType);
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> DataSeriesBuilder.XyyDataSeriesBuilder<TX, TY> newXyyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new DataSeriesBuilder.XyyDataSeriesBuilder<>(xType, yType);
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> DataSeriesBuilder.OhlcDataSeriesBuilder<TX, TY> newOhlcDataSeries(Class<TX> xType, Class<TY> yType) {
        return new DataSeriesBuilder.OhlcDataSeriesBuilder<>(xType, yType);
    }

    public RenderableSeriesBuilder.FastLineRenderableSeriesBuilder newLineSeries() {
        // Renderable series builders get only the display metrics, for size conversions.
        return new RenderableSeriesBuilder.FastLineRenderableSeriesBuilder(displayMetrics);
    }

    public RenderableSeriesBuilder.FastCandlestickRenderableSeriesBuilder newCandlestickSeries() {
        return new RenderableSeriesBuilder.FastCandlestickRenderableSeriesBuilder(displayMetrics);
    }

    public RenderableSeriesBuilder.FastColumnRenderableSeriesBuilder newColumnSeries() {
        return new RenderableSeriesBuilder.FastColumnRenderableSeriesBuilder(displayMetrics);
    }

    public RenderableSeriesBuilder.FastBandRenderableSeriesBuilder newBandSeries() {
        return new RenderableSeriesBuilder.FastBandRenderableSeriesBuilder(displayMetrics);
    }

    public RenderableSeriesBuilder.XyScatterRenderableSeriesBuilder newScatterSeries() {
        return new RenderableSeriesBuilder.XyScatterRenderableSeriesBuilder(displayMetrics);
    }

    public <T extends IPointMarker> PointMarkerBuilder<T> newPointMarker(T pointMarker) {
        // Wraps the given marker object; it is not copied.
        return new PointMarkerBuilder<>(pointMarker, displayMetrics);
    }

    public FontStyleBuilder newFont() {
        return new FontStyleBuilder(displayMetrics);
    }

    public ModifierGroupBuilder newModifierGroup() {
        // Takes nothing from this builder's context.
        return new ModifierGroupBuilder();
    }

    public AnnotationBuilder.HorizontalLineAnnotationBuilder newHorizontalLineAnnotation() {
        // Each call creates a new builder that holds a new annotation for the stored context.
        return new AnnotationBuilder.HorizontalLineAnnotationBuilder(context);
    }

    public AnnotationBuilder.VerticalLineAnnotationBuilder newVerticalLineAnnotation() {
        return new AnnotationBuilder.VerticalLineAnnotationBuilder(context);
    }
}
