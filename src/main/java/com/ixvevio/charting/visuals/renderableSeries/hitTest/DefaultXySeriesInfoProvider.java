/*
 * Builds the series info and tooltip for xy series. It wraps the tooltip for the cursor modifier
 * in the same way as the heatmap provider does.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.XySeriesTooltip;

/**
 * Series info and tooltips of xy series (lines, mountains, columns, scatter).
 */
public class DefaultXySeriesInfoProvider extends SeriesInfoProviderBase<IRenderableSeries, XySeriesInfo<IRenderableSeries>> {

    public DefaultXySeriesInfoProvider() {
        // IRenderableSeries is the widest series type, so this provider is not limited to one
        // concrete series class.
        super(IRenderableSeries.class);
    }

    @Override
    protected XySeriesInfo<IRenderableSeries> getSeriesInfoInternal() {
        return new XySeriesInfo<>(renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, XySeriesInfo<IRenderableSeries> seriesInfo, Class<?> modifierType) {
        final XySeriesTooltip tooltip = new XySeriesTooltip(context, seriesInfo);
        // Only an exact CursorModifier class gets the wrapper; any other type, including a
        // subclass of it, gets the plain XySeriesTooltip.
        return modifierType == CursorModifier.class ? new CursorTooltipWrapper(tooltip) : tooltip;
    }
}
