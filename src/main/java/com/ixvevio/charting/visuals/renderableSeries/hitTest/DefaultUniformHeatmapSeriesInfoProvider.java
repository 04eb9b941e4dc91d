/*
 * Builds the series info and tooltip for a uniform heatmap series. The tooltip is chosen per
 * modifier: the cursor modifier gets it wrapped, and every other modifier gets it bare.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.UniformHeatmapSeriesTooltip;

/**
 * Series info and tooltips of uniform heatmaps.
 */
public class DefaultUniformHeatmapSeriesInfoProvider extends SeriesInfoProviderBase<FastUniformHeatmapRenderableSeries, UniformHeatmapSeriesInfo> {

    public DefaultUniformHeatmapSeriesInfoProvider() {
        // The class given here is the series type the base class works with for this provider.
        super(FastUniformHeatmapRenderableSeries.class);
    }

    @Override
    protected UniformHeatmapSeriesInfo getSeriesInfoInternal() {
        return new UniformHeatmapSeriesInfo(renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, UniformHeatmapSeriesInfo seriesInfo, Class<?> modifierType) {
        final UniformHeatmapSeriesTooltip tooltip = new UniformHeatmapSeriesTooltip(context, seriesInfo);
        // The comparison is on the exact class, so only CursorModifier itself gets the
        // CursorTooltipWrapper and a subclass of it gets the bare heatmap tooltip.
        return modifierType == CursorModifier.class ? new CursorTooltipWrapper(tooltip) : tooltip;
    }
}
