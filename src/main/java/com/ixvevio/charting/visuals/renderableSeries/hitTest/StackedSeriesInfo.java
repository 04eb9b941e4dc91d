/*
 * Typed series info for a stacked series collection. It adds no fields or behaviour of its own and
 * is created by VerticallyStackedSeriesCollectionInfoProvider.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;

/**
 * Series info of a stacked group; its tooltips and legend entries are those of the stacked series
 * in it.
 */
@SuppressWarnings("rawtypes")
public class StackedSeriesInfo extends SeriesInfo<StackedSeriesCollectionBase> {
    public StackedSeriesInfo(StackedSeriesCollectionBase renderableSeries) {
        super(renderableSeries);
    }
}
