/*
 * Provides error-bar series with an ErrorBarsSeriesInfo for hit results and a high-low tooltip
 * built from it. The tooltip is wrapped for cursor display when CursorModifier asks, and returned
 * bare for any other modifier.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.HlSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultErrorBarsSeriesInfoProvider extends SeriesInfoProviderBase<FastErrorBarsRenderableSeries, ErrorBarsSeriesInfo>
{
    public DefaultErrorBarsSeriesInfoProvider()
    {
        this(FastErrorBarsRenderableSeries.class);
    }

    protected DefaultErrorBarsSeriesInfoProvider(Class<FastErrorBarsRenderableSeries> seriesType)
    {
        super(seriesType);
    }

    @Override
    protected ErrorBarsSeriesInfo getSeriesInfoInternal()
    {
        // Built fresh on each call for the series the provider is attached to.
        return new ErrorBarsSeriesInfo(this.renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, ErrorBarsSeriesInfo errorBarsSeriesInfo, Class<?> modifierType)
    {
        HlSeriesTooltip tooltip = new HlSeriesTooltip(context, errorBarsSeriesInfo);

        // The classes are compared by identity, so a subclass of CursorModifier gets the unwrapped
        // tooltip.
        if (modifierType == CursorModifier.class) {
            return new CursorTooltipWrapper(tooltip);
        } else {
            return tooltip;
        }
    }
}
