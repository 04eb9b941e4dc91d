/*
 * Fluent builders that configure a pie or donut renderable series in place. The base keeps the
 * series and the display metrics. Its setters return getThis(), so chains stay typed to the
 * concrete pie or donut builder. Each nested builder creates its own series type in a
 * package-private constructor and passes it up, and build() returns that same series.
 */
package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;

import com.ixvevio.charting.SizingMode;
import com.ixvevio.charting.visuals.renderableSeries.DonutRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.PieDonutRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.PieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.PieSegment;

import java.util.Collections;

public abstract class PieRenderableSeriesBuilderBase<TRenderableSeries extends PieDonutRenderableSeriesBase, TBuilder extends PieRenderableSeriesBuilderBase<TRenderableSeries, TBuilder>>
{
    protected final DisplayMetrics displayMetrics;
    protected final TRenderableSeries renderableSeries;

    PieRenderableSeriesBuilderBase(TRenderableSeries renderableSeries, DisplayMetrics displayMetrics) {
        this.renderableSeries = renderableSeries;
        this.displayMetrics = displayMetrics;
    }

    /**
     * Each subclass returns this, so shared setters such as withSeriesName keep the subclass type
     * for further chained calls.
     */
    protected abstract TBuilder getThis();

    public TBuilder withSeriesName(String seriesName) {
        renderableSeries.setSeriesName(seriesName);
        return getThis();
    }

    /**
     * Appends to the series' existing segment collection instead of replacing it. Two calls with
     * two segments each leave four segments, and a call with no arguments adds nothing.
     */
    public TBuilder withSegments(PieSegment... pieSegments) {
        Collections.addAll(renderableSeries.getSegmentsCollection(), pieSegments);
        return getThis();
    }

    public TBuilder withHeight(final float height) {
        renderableSeries.setHeight(height);
        return getThis();
    }

    public TBuilder withHeightSizingMode(final SizingMode sizingMode) {
        renderableSeries.setHeightSizingMode(sizingMode);
        return getThis();
    }

    /**
     * Returns the instance created in the constructor, so later with-calls on this builder still
     * change the returned series.
     */
    public TRenderableSeries build() {
        return renderableSeries;
    }

    public static class PieRenderableSeriesBuilder extends PieRenderableSeriesBuilderBase<PieRenderableSeries, PieRenderableSeriesBuilder>{

        @Override
        protected PieRenderableSeriesBuilder getThis() {
            return this;
        }

        /**
         * Package-private, so only code in this package can create the builder together with its
         * new PieRenderableSeries.
         */
        PieRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new PieRenderableSeries(), displayMetrics);
        }
    }

    public static class DonutRenderableSeriesBuilder extends PieRenderableSeriesBuilderBase<DonutRenderableSeries, DonutRenderableSeriesBuilder> {

        @Override
        protected DonutRenderableSeriesBuilder getThis() {
            return this;
        }

        /**
         * Like the pie builder, except that it creates a DonutRenderableSeries.
         */
        DonutRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
            super(new DonutRenderableSeries(), displayMetrics);
        }


    }
}
