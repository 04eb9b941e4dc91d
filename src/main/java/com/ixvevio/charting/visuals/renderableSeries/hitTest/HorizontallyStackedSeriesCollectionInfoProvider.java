/*
 * Pairs a stacked series collection with a StackedSeriesInfo and chooses its tooltip by modifier
 * type. The generic types are raw because StackedSeriesCollectionBase is named without type
 * arguments, which is why those warnings are suppressed. The context passed in is not given to
 * either tooltip.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.HorizontallyStackedSeriesRolloverTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.StackedSeriesTooltip;

/**
 * Series info and tooltips of a horizontally stacked collection: the rollover shows the tooltips of all
 * its series, the other modifiers the tooltip of the series hit.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HorizontallyStackedSeriesCollectionInfoProvider extends SeriesInfoProviderBase<StackedSeriesCollectionBase, StackedSeriesInfo> {

    public HorizontallyStackedSeriesCollectionInfoProvider() {
        // The raw collection class is the series type the base class works with for this provider.
        super(StackedSeriesCollectionBase.class);
    }

    @Override
    protected StackedSeriesInfo getSeriesInfoInternal() {
        return new StackedSeriesInfo(renderableSeries);
    }

    @Override
    protected ISeriesTooltip getSeriesTooltipInternal(Context context, StackedSeriesInfo seriesInfo, Class<?> modifierType) {
        // The class is compared exactly, so a subclass of RolloverModifier falls through to the
        // plain stacked tooltip.
        if (modifierType == RolloverModifier.class) {
            return new HorizontallyStackedSeriesRolloverTooltip(seriesInfo);
        }
        // Every other modifier type, including none at all, gets a tooltip built from the same
        // series info.
        return new StackedSeriesTooltip(seriesInfo);
    }
}
