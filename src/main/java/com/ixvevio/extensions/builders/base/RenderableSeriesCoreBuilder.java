/*
 * Wraps an already constructed renderable series, lets subclasses chain visibility and opacity
 * setters onto it through getThis, and hands back that same instance from build rather than a new
 * one.
 */
package com.ixvevio.extensions.builders.base;

import android.util.DisplayMetrics;

import androidx.annotation.FloatRange;

import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesCore;

public abstract class RenderableSeriesCoreBuilder<TRenderableSeriesCore extends RenderableSeriesCore, TBuilder extends RenderableSeriesCoreBuilder<TRenderableSeriesCore, TBuilder>> {
    protected final TRenderableSeriesCore renderableSeries;
    protected final DisplayMetrics displayMetrics;

    protected RenderableSeriesCoreBuilder(TRenderableSeriesCore renderableSeries, DisplayMetrics displayMetrics) {
        this.renderableSeries = renderableSeries;
        this.displayMetrics = displayMetrics;
    }
    protected abstract TBuilder getThis();

    public TBuilder withIsVisible(boolean isVisible) {
        renderableSeries.setIsVisible(isVisible);
        return getThis();
    }

    /**
     * The annotation states the 0 to 1 range; this method passes the value on without clamping it.
     */
    public TBuilder withOpacity(@FloatRange(from = 0.0, to = 1.0) float opacity) {
        renderableSeries.setOpacity(opacity);
        return getThis();
    }

    public TRenderableSeriesCore build() {
        return renderableSeries;
    }
}
