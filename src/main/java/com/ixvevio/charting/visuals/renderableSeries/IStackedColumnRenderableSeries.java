/*
 * Adds to a stacked series what placing several column stacks side by side needs: the first data
 * series and render pass data, a way to move column centres into this series' slot, and a way to
 * set the pixel width columns are drawn with.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

/**
 * A stacked column series (or a vertical stack of them) placed side by side with others.
 */
public interface IStackedColumnRenderableSeries extends IStackedRenderableSeries {

    IDataSeries getFirstDataSeries();

    ISeriesRenderPassData getFirstRenderPassData();

    /**
     * Moves the column centres to this series' slot: counters[i] columns stand side by side at
     * point i, and this one is number indexes[i] of them.
     */
    void shiftColumnCenters(int[] counters, int[] indexes, float columnPixelWidth, float columnPixelSpacing);

    void updateColumnPixelWidth(float columnPixelWidth);
}
