/*
 * Supplies band series with their hit-test info object and picks a tooltip by the modifier that
 * asks for it. A Rollover request gets a dedicated band rollover tooltip, a Cursor request gets a
 * band tooltip inside a cursor wrapper, and any other modifier gets the plain band tooltip.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.BaseBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesRolloverTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.BandSeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.CursorTooltipWrapper;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;

public class DefaultBandSeriesInfoProvider extends SeriesInfoProviderBase<BaseBandRenderableSeries, BandSeriesInfo>
{
    public DefaultBandSeriesInfoProvider()
    {
        this(BaseBandRenderableSeries.class);
    }

    /**
     * Lets subclasses pass the series type on to the base class.
     */
    protected DefaultBandSeriesInfoProvider(Class<BaseBandRenderableSeries> seriesType)
    {
        super(seriesType);
    }

    @Override
    protected BandSeriesInfo getSeriesInfoInternal()
    {
        // A new info object is built on each call, bound to the series the provider currently
        // holds.
        return new BandSeriesInfo(this.renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, BandSeriesInfo bandSeriesInfo, Class<?> modifierType)
    {
        // Class objects are compared by identity, so a subclass of RolloverModifier or
        // CursorModifier does not match and falls through to the plain tooltip.
        if (modifierType == RolloverModifier.class) {
            return new BandSeriesRolloverTooltip(context, bandSeriesInfo);
        }

        BandSeriesTooltip tooltip = new BandSeriesTooltip(context, bandSeriesInfo);

        if (modifierType == CursorModifier.class) {
            return new CursorTooltipWrapper(tooltip);
        } else {
            return tooltip;
        }
    }
}
