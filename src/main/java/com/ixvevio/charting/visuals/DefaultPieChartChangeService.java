package com.ixvevio.charting.visuals;

/**
 * The change service of a pie chart surface.
 */
class DefaultPieChartChangeService extends DefaultChartChangeService {
}
