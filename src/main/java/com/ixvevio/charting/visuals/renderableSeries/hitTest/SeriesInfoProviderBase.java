/*
 * Base for objects that build series info and tooltips for ordinary renderable series, with the
 * series held by RenderableSeriesProviderBase for the class passed in. Subclasses supply the typed
 * series info and build the tooltip from the series' Context and that info.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.TooltipModifier;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesProviderBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.utility.Guard;

public abstract class SeriesInfoProviderBase<TRenderableSeries extends IRenderableSeries, TSeriesInfo extends SeriesInfo<? extends TRenderableSeries>>
    extends RenderableSeriesProviderBase<TRenderableSeries>
    implements ISeriesInfoProvider
{
    protected SeriesInfoProviderBase(Class<TRenderableSeries> renderableSeriesClass)
    {
        super(renderableSeriesClass);
    }

    @Override
    public final SeriesInfo getSeriesInfo()
    {
        // The subclass's typed info is returned here as a plain SeriesInfo.
        return getSeriesInfoInternal();
    }

    protected abstract TSeriesInfo getSeriesInfoInternal();

    @Override
    public final ISeriesTooltip getSeriesTooltip()
    {
        // With no modifier type given, TooltipModifier is used.
        return getSeriesTooltip(TooltipModifier.class);
    }

    @Override
    public final ISeriesTooltip getSeriesTooltip(Class<?> modifierType)
    {
        // This needs an attached series, and its context must pass the non-null guard before the
        // tooltip is built.
        Context context = this.renderableSeries.getContext();
        TSeriesInfo seriesInfo = getSeriesInfoInternal();

        Guard.notNull(context, "context");

        return getSeriesTooltipInternal(context, seriesInfo, modifierType);
    }

    protected abstract ISeriesTooltip getSeriesTooltipInternal(Context context, TSeriesInfo seriesInfo, Class<?> modifierType);
}
