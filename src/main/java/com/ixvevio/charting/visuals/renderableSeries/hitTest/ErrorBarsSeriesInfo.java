/*
 * Carries the high-low series info of an error bars series; all of the X, Y, high and low handling
 * comes from HlSeriesInfo.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;

/**
 * The values of the error bar hit.
 */
public class ErrorBarsSeriesInfo extends HlSeriesInfo<FastErrorBarsRenderableSeries> {
    public ErrorBarsSeriesInfo(FastErrorBarsRenderableSeries renderableSeries) {
        super(renderableSeries);
    }
}
