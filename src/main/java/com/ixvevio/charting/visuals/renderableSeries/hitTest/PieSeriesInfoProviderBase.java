/*
 * Base for objects that build series info and tooltips for pie-type series. attachTo pulls the pie
 * series from the service container and checks its type with the subclass's isOfValidType.
 * getSeriesTooltip then hands the series' Android Context and the subclass's series info to
 * getSeriesTooltipInternal. A series must be attached before any tooltip is requested.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.PieChartTooltipModifier;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.IPieSeriesTooltip;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.Guard;

public abstract class PieSeriesInfoProviderBase<TRenderableSeries extends IPieRenderableSeries, TSeriesInfo extends PieSeriesInfo<? extends TRenderableSeries>> implements IPieSeriesInfoProvider
{
    /**
     * Null while detached; isAttached reports exactly this.
     */
    protected TRenderableSeries renderableSeries;

    @Override
    public final PieSeriesInfo getSeriesInfo()
    {
        return getSeriesInfoInternal();
    }

    protected abstract TSeriesInfo getSeriesInfoInternal();

    @Override
    public final IPieSeriesTooltip getSeriesTooltip()
    {
        // With no modifier type given, PieChartTooltipModifier is used.
        return getSeriesTooltip(PieChartTooltipModifier.class);
    }

    @Override
    public final IPieSeriesTooltip getSeriesTooltip(Class<?> modifierType)
    {
        // This needs an attached series, and the context it supplies must pass the non-null guard
        // before any tooltip is built.
        Context context = this.renderableSeries.getContext();
        TSeriesInfo seriesInfo = getSeriesInfoInternal();

        Guard.notNull(context, "context");

        return getSeriesTooltipInternal(context, seriesInfo, modifierType);
    }

    protected abstract IPieSeriesTooltip getSeriesTooltipInternal(Context context, TSeriesInfo pieSeriesInfo, Class<?> modifierType);

    protected abstract boolean isOfValidType(IPieRenderableSeries renderableSeries);

    @Override
    public void attachTo(IServiceContainer services)
    {
        IPieRenderableSeries renderableSeries = services.getService(IPieRenderableSeries.class);
        // A series of the wrong type is refused with UnsupportedOperationException naming both
        // classes, while a missing series just leaves the provider detached.
        if (!isOfValidType(renderableSeries))
        {
            if (renderableSeries != null)
            {
                throw new UnsupportedOperationException(String.format("%s is not supported by %s type", renderableSeries.getClass().getSimpleName(), this.getClass().getSimpleName()));
            }
            else
            {
                renderableSeries = null;
            }
        }
        // This unchecked cast relies on the isOfValidType check above.
        this.renderableSeries = (TRenderableSeries) renderableSeries;
    }

    @Override
    public void detach()
    {
        this.renderableSeries = null;
    }

    @Override
    public final boolean isAttached()
    {
        return renderableSeries != null;
    }
}
