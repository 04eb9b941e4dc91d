/*
 * Plugs stacked collections into the series info machinery. The base class handles the collection
 * type, and this class only supplies the info object and picks the tooltip class from the
 * requesting modifier's class.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.VerticallyStackedSeriesRolloverTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.StackedSeriesTooltip;

/**
 * Series info and tooltips of a vertically stacked collection: the rollover shows the tooltips of all
 * its series, the other modifiers the tooltip of the series hit.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class VerticallyStackedSeriesCollectionInfoProvider extends SeriesInfoProviderBase<StackedSeriesCollectionBase, StackedSeriesInfo> {

    public VerticallyStackedSeriesCollectionInfoProvider() {
        super(StackedSeriesCollectionBase.class);
    }

    @Override
    protected StackedSeriesInfo getSeriesInfoInternal() {
        // A new info object is created on every call, bound to the currently attached collection.
        return new StackedSeriesInfo(renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, StackedSeriesInfo seriesInfo, Class<?> modifierType) {
        // The comparison is by exact class, so a subclass of RolloverModifier gets the plain
        // stacked tooltip.
        if (modifierType == RolloverModifier.class) {
            return new VerticallyStackedSeriesRolloverTooltip(seriesInfo);
        }
        // Every other modifier class, null included, ends up here; context is not used by either
        // branch.
        return new StackedSeriesTooltip(seriesInfo);
    }
}
