package com.ixvevio.charting.visuals.renderableSeries.hitTest;

/**
 * Series info and tooltips of spline bands: the same as for straight bands.
 */
public class SplineBandSeriesInfoProvider extends DefaultBandSeriesInfoProvider {
}
