/*
 * Provides fixed error-bar series with a FixedErrorBarsSeriesInfo and a matching tooltip. The info
 * derives its high and low values from the series' fixed error settings. The tooltip is wrapped
 * when CursorModifier is the requester and returned bare otherwise.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.FixedErrorBarSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultFixedErrorBarsSeriesInfoProvider extends SeriesInfoProviderBase<FastFixedErrorBarsRenderableSeries, FixedErrorBarsSeriesInfo>
{
    public DefaultFixedErrorBarsSeriesInfoProvider()
    {
        this(FastFixedErrorBarsRenderableSeries.class);
    }

    protected DefaultFixedErrorBarsSeriesInfoProvider(Class<FastFixedErrorBarsRenderableSeries> seriesType)
    {
        super(seriesType);
    }

    @Override
    protected FixedErrorBarsSeriesInfo getSeriesInfoInternal()
    {
        // Built fresh on each call for the series the provider is attached to.
        return new FixedErrorBarsSeriesInfo(this.renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, FixedErrorBarsSeriesInfo errorBarsSeriesInfo, Class<?> modifierType)
    {
        FixedErrorBarSeriesTooltip tooltip = new FixedErrorBarSeriesTooltip(context, errorBarsSeriesInfo);

        // The classes are compared by identity, so a subclass of CursorModifier gets the unwrapped
        // tooltip.
        if (modifierType == CursorModifier.class) {
            return new CursorTooltipWrapper(tooltip);
        } else {
            return tooltip;
        }
    }
}
