package com.ixvevio.charting.visuals.renderableSeries.hitTest;

/**
 * Series info and tooltips of spline lines and mountains: the same as for straight xy series.
 */
public class SplineXySeriesInfoProvider extends DefaultXySeriesInfoProvider {
}
