/*
 * Stacked data plus the flags for drawing a line as steps and for closing gaps.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Render pass data of a stacked mountain series.
 */
public class StackedMountainRenderPassData extends StackedSeriesRenderPassData {
    public boolean isDigitalLine;
    public boolean closeGaps;
}
