/*
 * Provides OHLC series with an OhlcSeriesInfo and an OHLC tooltip. The tooltip is wrapped in
 * CursorTooltipWrapper only when the requesting modifier class is exactly CursorModifier.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.renderableSeries.OhlcRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.OhlcSeriesTooltip;

public class DefaultOhlcSeriesInfoProvider extends SeriesInfoProviderBase<OhlcRenderableSeriesBase, OhlcSeriesInfo>
{
    public DefaultOhlcSeriesInfoProvider()
    {
        this(OhlcRenderableSeriesBase.class);
    }

    protected DefaultOhlcSeriesInfoProvider(Class<OhlcRenderableSeriesBase> seriesType)
    {
        super(seriesType);
    }

    @Override
    protected OhlcSeriesInfo getSeriesInfoInternal()
    {
        // Built fresh on each call for the series the provider is attached to.
        return new OhlcSeriesInfo(this.renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, OhlcSeriesInfo ohlcSeriesInfo, Class<?> modifierType)
    {
        OhlcSeriesTooltip tooltip = new OhlcSeriesTooltip(context, ohlcSeriesInfo);

        // The classes are compared by identity, so a subclass of CursorModifier gets the unwrapped
        // tooltip.
        if (modifierType == CursorModifier.class) {
            return new CursorTooltipWrapper(tooltip);
        } else {
            return tooltip;
        }
    }
}
